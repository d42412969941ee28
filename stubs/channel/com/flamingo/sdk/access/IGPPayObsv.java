package com.flamingo.sdk.access;

/*
 * Stand-in for the GuoPan channel SDK, which no registry serves: only what GuoPanSDK calls.
 */
public interface IGPPayObsv {
    void onPayFinish(GPPayResult result);
}
