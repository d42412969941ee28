/*
 * Tells whether the default channel's payment came back paid.
 */
package com.ixnofen.sdk.notifier;

public interface DefaultCallback {
    void onSuccess();

    void onFailed();
}
