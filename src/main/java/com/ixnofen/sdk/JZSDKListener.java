package com.ixnofen.sdk;

import com.ixnofen.sdk.user.UserInfo;

/**
 * The game's listener: every result of JZSDK arrives here, on the main thread.
 */
public interface JZSDKListener {
    void onInitSuccess();

    void onInitFailed(String msg, String detail);

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg, String detail);

    void onSwitchAccountSuccess(UserInfo userInfo);

    void onSwitchAccountFailed(String msg, String detail);

    void onLogoutSuccess();

    /**
     * sdkOrderId is the JZ service's order; cpOrderId is the game's own, set through
     * PayParams.setOrderID.
     */
    void onPaySuccess(String sdkOrderId, String cpOrderId, String extension);

    void onPayFailed(String cpOrderId, String msg, String detail);

    /**
     * A cancel carries only the game's order id.
     */
    void onPayCancle(String cpOrderId);

    void onExitSuccess();
}
