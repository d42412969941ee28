package com.ixnofen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.ixnofen.sdk.impl.SimpleFloatView;
import com.ixnofen.sdk.impl.dialog.SimpleDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Jobs 1-8: the built-in default mode, driven from the example game.
 */
public class DefaultModeTest extends SdkTestCase {

    /**
     * agreed() has to run before launch() so that init finds the stored consent at startup.
     */
    private void startAgreed() {
        agreed();
        launch();
        awaitCallback("onInitSuccess");
    }

    /**
     * Only fills in and confirms the dialog; callers wait for onLoginSuccess or onLoginFailed
     * themselves.
     */
    private void login(String userId) {
        press("Login");
        Dialog dialog = awaitDialog(SimpleDialog.LOGIN_TITLE);
        editText(dialog).setText(userId);
        press(dialog, "成功");
    }

    /**
     * Takes the first EditText found in the dialog's view tree, so the dialog is expected to hold
     * just one.
     */
    private static EditText editText(Dialog dialog) {
        return (EditText) find(dialog.getWindow().getDecorView(), EditText.class);
    }

    /**
     * Depth-first, pre-order search that checks the root too and returns the first view of the
     * type, or null if none matches.
     */
    private static android.view.View find(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void initAsksConsentFirstThenSucceeds() {
        launch();
        Dialog agreement = awaitDialog(SimpleDialog.AGREEMENT_TITLE);
        // Init must wait for consent: no onInitSuccess while the agreement shows, yet
        // READ_PHONE_STATE has already been requested.
        assertFalse(callbacks().contains("onInitSuccess"));
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        press(agreement, "成功");
        assertFalse(agreement.isShowing());
        awaitCallback("onInitSuccess");
        // Accepting stores consent under the same preferences file and key that agreed() writes.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("accountPolicies", Context.MODE_PRIVATE).getBoolean("isAgree", false));
        assertTrue(SimpleFloatView.instance.isAttachedToWindow());

        // Destroying and showing the panel again must reattach it; idling the main looper lets
        // each change take effect.
        SimpleFloatView.instance.destroy();
        ShadowLooper.idleMainLooper();
        SimpleFloatView.instance.show();
        ShadowLooper.idleMainLooper();
        assertTrue(SimpleFloatView.instance.isAttachedToWindow());
    }

    @Test
    public void initFailsWhenTheServiceRefusesTheGame() throws Exception {
        metaData().putString("PF", "otherpf");
        agreed();
        launch();
        awaitCallback("onInitFailed");
        assertFalse(callbacks().contains("onInitSuccess"));
    }

    @Test
    public void refusedConsentAsksAgainThenExitsOrGoesOn() {
        launch();
        Dialog agreement = awaitDialog(SimpleDialog.AGREEMENT_TITLE);
        press(agreement, "失败");
        assertFalse(agreement.isShowing());
        // Refusing consent opens a confirming dialog; refusing that as well exits the game and
        // finishes the activity without init.
        Dialog ensure = awaitDialog("不同意此协议，我们将无法为您提供服务，并将立即退出游戏。");
        press(ensure, "失败");
        assertFalse(ensure.isShowing());
        assertTrue(callbacks().contains("onExitSuccess"));
        assertTrue(activity.isFinishing());
        assertFalse(callbacks().contains("onInitSuccess"));

        // A new launch asks again because refused consent is never stored; accepting in the
        // confirming dialog lets init go on.
        launch();
        press(awaitDialog(SimpleDialog.AGREEMENT_TITLE), "失败");
        press(awaitDialog("不同意此协议，我们将无法为您提供服务，并将立即退出游戏。"), "成功");
        awaitCallback("onInitSuccess");
    }

    @Test
    public void loginAuthenticatesTheUserIdAndRemembersIt() throws Exception {
        startAgreed();
        login("alice");
        awaitCallback("onLoginSuccess: UserInfo{userId=alice");

        // resetSdk clears the singletons but not the shared preferences, so the prefilled id shows
        // the last user id was stored.
        resetSdk();
        launch();
        awaitCallback("onInitSuccess");
        press("Login");
        assertEquals("alice", editText(awaitDialog(SimpleDialog.LOGIN_TITLE)).getText().toString());
    }

    @Test
    public void loginFailsOnTheFailButtonAndOnAnEmptyId() {
        startAgreed();
        press("Login");
        // The 失败 button fails with "login failed", while an empty id fails with a different
        // message.
        press(awaitDialog(SimpleDialog.LOGIN_TITLE), "失败");
        assertTrue(callbacks().contains("onLoginFailed: login failed"));

        login("");
        awaitCallback("onLoginFailed: 聚合验证或请求失败");
        assertFalse(callbacks().contains("onLoginSuccess"));
    }

    @Test
    public void logoutSucceeds() {
        startAgreed();
        press("Logout");
        assertTrue(callbacks().contains("onLogoutSuccess"));
    }

    @Test
    public void payListsTheParamsAndAsksTheServiceToPay() {
        startAgreed();
        login("bob");
        awaitCallback("onLoginSuccess");

        press("Pay");
        Dialog pay = awaitDialog(SimpleDialog.PAY_TITLE);
        assertTrue(dialogText(pay).contains("productName=60 gold"));
        press(pay, "成功");
        awaitCallback("onPayFailed");
        awaitReport("payState", "state", "1");

        service.defaultChannelPays = true;
        PayParams other = new PayParams();
        other.setProductId("gem1");
        other.setProductName("1 gem");
        other.setPrice(1);
        other.setServerId("s2");
        other.setRoleId("r2");
        other.setOrderID("cp-gem");
        // Paying with other params checks that the dialog lists them and that the success callback
        // carries the game's own order id cp-gem.
        JZSDK.getInstance().pay(other);
        awaitDialog("productName=1 gem");
        press(ShadowDialog.getLatestDialog(), "成功");
        awaitCallback("onPaySuccess: JZ");
        assertTrue(callbacks().contains(" cp-gem "));
        awaitReport("payState", "state", "2");
    }

    @Test
    public void payShowsTheToastOfAListedErrorCode() {
        // Paying before login leaves a required field empty, and the toast shows the text listed
        // for the service's error code.
        startAgreed();
        press("Pay");
        await(() -> ShadowToast.getTextOfLatestToast() != null, "toast");
        assertEquals("Sdkappid/pf/userId/amount/serverId/roleId为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitRoleReachesTheService() {
        startAgreed();
        login("carol");
        awaitCallback("onLoginSuccess");
        press("Submit role");
        // The role report is found by the logged-in user id; r1001 is the role the example game
        // submits.
        Map<String, String> role = awaitReport("role", "userId", "carol");
        assertEquals("r1001", role.get("roleId"));
    }

    @Test
    public void exitAsksToConfirm() {
        startAgreed();
        press("Exit");
        // Exit uses a platform AlertDialog rather than a SimpleDialog; its negative button
        // cancels, so the activity keeps running.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertEquals("是否退出", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing());
        assertFalse(activity.isFinishing());
    }

    /**
     * Sends a single-pointer touch straight to the floating panel, with down time and event time
     * both set to now.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        SimpleFloatView.instance.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * The panel's window x, which changes when the panel snaps to an edge.
     */
    private int floatX() {
        return ((WindowManager.LayoutParams) SimpleFloatView.instance.getLayoutParams()).x;
    }

    @Test
    public void panelDragsToAnEdgeAndTapOpensTheActions() {
        startAgreed();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        touch(MotionEvent.ACTION_DOWN, 10, 100);
        touch(MotionEvent.ACTION_MOVE, width - 20, 150);
        touch(MotionEvent.ACTION_UP, width - 20, 150);
        // Dropped near the right side, the panel snaps to width / 2 * 2, the width rounded down to
        // even: 1081 gives 1080.
        assertEquals(width / 2 * 2, floatX());
        touch(MotionEvent.ACTION_DOWN, width - 20, 150);
        touch(MotionEvent.ACTION_UP, 30, 150);
        // Released near the left side it snaps to x 0.
        assertEquals(0, floatX());

        // A move of one pixel each way still counts as a tap and opens the action dialog; 失败 there
        // leads to the login dialog, and 成功 logs out.
        touch(MotionEvent.ACTION_DOWN, 30, 150);
        touch(MotionEvent.ACTION_UP, 31, 151);
        press(awaitDialog(SimpleDialog.ACTION_TITLE), "失败");
        awaitDialog(SimpleDialog.LOGIN_TITLE);

        touch(MotionEvent.ACTION_DOWN, 30, 150);
        touch(MotionEvent.ACTION_UP, 30, 150);
        press(awaitDialog(SimpleDialog.ACTION_TITLE), "成功");
        assertTrue(callbacks().contains("onLogoutSuccess"));
    }

    @Test
    public void actionsListTheCallCounts() {
        startAgreed();
        login("dave");
        awaitCallback("onLoginSuccess");
        // One extra pause and resume after setup gives onResume=2 and onPause=1 in the counts.
        controller.pause().resume();
        touch(MotionEvent.ACTION_DOWN, 30, 150);
        touch(MotionEvent.ACTION_UP, 30, 150);
        Dialog actions = awaitDialog(SimpleDialog.ACTION_TITLE);
        ListView list = (ListView) find(actions.getWindow().getDecorView(), ListView.class);
        List<Object> rows = new ArrayList<>();
        // Collects the adapter items, which are the call-count rows the action dialog lists.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        assertTrue(rows.toString(), rows.containsAll(List.of("onCreate=1", "onStart=1", "onResume=2", "onPause=1", "init=1", "login=1", "pay=0")));
    }
}
