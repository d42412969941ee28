package com.ixnofen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKGamePayment;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/**
 * Jobs 9-16: the GuoPan plugins named in the meta-data, against the channel and service stand-ins.
 */
public class GuoPanModeTest extends SdkTestCase {
    @Before
    public void nameGuoPanPlugins() throws Exception {
        Bundle metaData = metaData();
        metaData.putString("JZ_USER_PLUGIN", "com.ixnofen.sdk.guopan.GuoPanUser");
        metaData.putString("JZ_PAY_PLUGIN", "com.ixnofen.sdk.guopan.GuoPanPay");
        metaData.putString("JZ_ROLE_PLUGIN", "com.ixnofen.sdk.guopan.GuoPanRole");
        agreed();
    }

    private GPApiFactory.StandInApi start() {
        launch();
        awaitCallback("onInitSuccess");
        return GPApiFactory.api;
    }

    /**
     * Pressing Login signs into the channel and waits for the SDK to authenticate that account.
     */
    private GPApiFactory.StandInApi startLoggedIn() {
        GPApiFactory.StandInApi api = start();
        press("Login");
        awaitCallback("onLoginSuccess");
        return api;
    }

    @Test
    public void initFailsOnAnEmptyAppKeyAndLoginRetriesIt() throws Exception {
        metaData().putString("appKey", "");
        launch();
        // An empty appKey fails channel init, and pressing Login retries it; two onInitFailed
        // entries split the log into 3 parts.
        awaitCallback("onInitFailed: 初始化失败 channel init failed");
        press("Login");
        await(() -> callbacks().split("onInitFailed").length == 3, "a second onInitFailed");
        assertFalse(callbacks().contains("onInitSuccess"));
    }

    @Test
    public void loginAuthenticatesTheChannelAccountThenRelogs() {
        GPApiFactory.StandInApi api = startLoggedIn();
        String first = api.getLoginUin();
        assertTrue(callbacks().contains("onLoginSuccess: UserInfo{userId=" + first));

        press("Login");
        awaitCallback("onLoginSuccess: UserInfo{userId=" + api.getLoginUin());
        // A second Login relogs on the channel: the uin changes, and the calls from the first
        // login on are login then reLogin.
        assertNotEquals(first, api.getLoginUin());
        assertEquals(List.of("login", "reLogin"), api.calls.subList(api.calls.indexOf("login"), api.calls.size()));
    }

    @Test
    public void switchAccountRaisedByTheChannel() {
        GPApiFactory.StandInApi api = startLoggedIn();
        // A switch raised from the channel side is authenticated like a login; once PF is a value
        // the service refuses, the switch fails with the code shown in the expected text.
        api.switchAccount();
        awaitCallback("onSwitchAccountSuccess: UserInfo{userId=" + api.getLoginUin());

        JZSDK.getInstance().getMetaData().putString("PF", "unknown");
        api.switchAccount();
        awaitCallback("onSwitchAccountFailed: 切换账号失败 switch login failed code=2004");
    }

    @Test
    public void logoutReportsTheExit() {
        GPApiFactory.StandInApi api = startLoggedIn();
        String uin = api.getLoginUin();
        press("Logout");
        assertTrue(callbacks().contains("onLogoutSuccess"));
        // Logout must report an exit to the service under the channel's uin.
        awaitReport("exit", "userId", uin);
    }

    @Test
    public void payDecodesTheOrderIntoTheChannelPaymentAndMapsEachResult() {
        GPApiFactory.StandInApi api = startLoggedIn();
        // payResultCode chooses the channel's answer: 0 succeeds, 4 cancels with state 3, 1000
        // fails with state 1, and 2 gives no callback.
        api.payResultCode = 0;
        press("Pay");
        awaitCallback("onPaySuccess: JZ");
        GPSDKGamePayment payment = api.payment;
        // The service's order becomes the channel payment: item name, price as a float and role id
        // as player id, while the serial number is the order id in the success callback and the
        // pay report.
        assertEquals("60 gold", payment.mItemName);
        assertEquals(6.0f, payment.mItemPrice, 0);
        assertEquals("r1001", payment.mPlayerId);
        assertTrue(callbacks().contains("onPaySuccess: " + payment.mSerialNumber + " cp"));
        assertTrue(callbacks().contains(" example-extension"));
        awaitReport("payState", "orderId", payment.mSerialNumber);

        api.payResultCode = 4;
        press("Pay");
        awaitCallback("onPayCancle: cp");
        assertEquals("3", awaitReport("payState", "orderId", api.payment.mSerialNumber).get("state"));

        api.payResultCode = 1000;
        press("Pay");
        awaitCallback("onPayFailed: cp");
        assertEquals("1", awaitReport("payState", "orderId", api.payment.mSerialNumber).get("state"));

        api.payResultCode = 2;
        // Clearing payment lets the test wait until the channel was really asked to pay before
        // checking that the log stayed the same.
        api.payment = null;
        String before = callbacks();
        press("Pay");
        await(() -> api.payment != null, "the channel payment");
        assertEquals(before, callbacks());
    }

    @Test
    public void payFailsWhenTheServiceRefusesTheOrder() {
        // Without login the service refuses the order, so the channel is never asked to pay and
        // payment stays null.
        GPApiFactory.StandInApi api = start();
        press("Pay");
        awaitCallback("onPayFailed: cp");
        assertTrue(callbacks().contains("返回参数空"));
        assertNull(api.payment);
    }

    @Test
    public void submitRoleCreatesOrUploadsOnTheChannelAndReachesTheService() {
        GPApiFactory.StandInApi api = startLoggedIn();
        press("Submit role");
        // A new role reaches the channel as a created player of type 102, and roletype 3 uploads
        // one of type 101 instead.
        assertEquals(102, api.createdPlayer.mType);
        assertEquals("r1001", api.createdPlayer.mPlayerId);
        awaitReport("role", "userId", api.getLoginUin());

        RoleInfo levelUp = new RoleInfo();
        levelUp.setRoletype("3");
        levelUp.setGameRoleID("r1002");
        levelUp.setGameRoleBalance("5");
        JZSDK.getInstance().submitRoleInfo(levelUp);
        assertEquals(101, api.uploadedPlayer.mType);
        assertEquals("r1002", api.uploadedPlayer.mPlayerId);
    }

    @Test
    public void exitConfirmedByTheChannel() {
        GPApiFactory.StandInApi api = startLoggedIn();
        // Exit result code 7 leaves the game running; only after code 1 does onExitSuccess appear
        // and the exit report arrive.
        api.exitResultCode = 7;
        press("Exit");
        assertFalse(callbacks().contains("onExitSuccess"));
        api.exitResultCode = 1;
        press("Exit");
        assertTrue(callbacks().contains("onExitSuccess"));
        awaitReport("exit", "userId", api.getLoginUin());
    }

    @Test
    public void lifecycleReachesTheChannel() {
        GPApiFactory.StandInApi api = start();
        // Drives the activity through each lifecycle step plus a new intent and an activity
        // result, all of which must reach the channel API.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        shadowOf(activity).callOnActivityResult(1, 0, null);
        controller.pause().stop().destroy();
        assertTrue(api.calls.toString(), api.calls.containsAll(List.of("onCreate", "onStart", "onRestart", "onResume", "onPause",
                "onStop", "onDestroy", "onNewIntent", "onActivityResult")));
    }
}
