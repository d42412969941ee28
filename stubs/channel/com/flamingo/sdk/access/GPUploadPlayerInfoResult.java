package com.flamingo.sdk.access;

/*
 * Stand-in for the GuoPan channel SDK, which no registry serves: only what GuoPanSDK calls.
 */
public class GPUploadPlayerInfoResult {
    public int mResultCode;
}
