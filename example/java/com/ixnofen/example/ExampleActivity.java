/*
 * Builds a screen of five buttons above a text view, starts JZSDK with this activity as both host
 * and listener, and forwards each lifecycle callback it overrides to the SDK singleton. A button
 * press calls the matching JZSDK method; Pay and Submit role fill a fresh PayParams or RoleInfo
 * first. Each listener result comes back through show, which logs it and appends it to the text
 * view. The text view is built before init, and init runs before any button can be pressed.
 */
package com.ixnofen.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.JZSDKListener;
import com.ixnofen.sdk.PayParams;
import com.ixnofen.sdk.RoleInfo;
import com.ixnofen.sdk.user.UserInfo;

/**
 * The example game: it starts JZSDK, hands it its lifecycle, has a button for each job and lists
 * every callback of the listener as it arrives.
 */
public class ExampleActivity extends Activity implements JZSDKListener {
    /**
     * Created in onCreate before JZSDK.init runs, so show has a view even for a result that
     * arrives during init. Lines are only appended and never cleared.
     */
    private TextView callbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Each lambda looks up the singleton only when clicked, and by then onCreate has already
        // run init below.
        addButton(layout, "Login", v -> JZSDK.getInstance().login());
        // A new PayParams is filled on every press, so each payment carries the order ID made at
        // that moment.
        addButton(layout, "Pay", v -> JZSDK.getInstance().pay(payParams()));
        addButton(layout, "Submit role", v -> JZSDK.getInstance().submitRoleInfo(roleInfo()));
        addButton(layout, "Logout", v -> JZSDK.getInstance().logout());
        addButton(layout, "Exit", v -> JZSDK.getInstance().exit());
        callbacks = new TextView(this);
        layout.addView(callbacks);
        setContentView(layout);

        // The activity is both the host that the plugins are built with and the listener that
        // every result goes to. init reads the meta-data and creates the plugins, so it has to
        // come before the SDK's onCreate and before any click.
        JZSDK.getInstance().init(this, this);
        JZSDK.getInstance().onCreate();
    }

    /**
     * Appends one button to the vertical layout, so the buttons appear in call order above the
     * callback text.
     */
    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /**
     * Builds the sample order that Pay sends; JZGameManager.createOrderId posts these values under
     * its own keys, with the price as amount.
     */
    private PayParams payParams() {
        PayParams params = new PayParams();
        params.setProductId("gold60");
        params.setProductName("60 gold");
        params.setProductDesc("60 gold for the shop");
        // Whole yuan, so this goes out as amount "6".
        params.setPrice(6);
        params.setBuyNum(1);
        params.setCoinNum(60);
        params.setServerId("s1");
        params.setServerName("Server 1");
        params.setRoleId("r1001");
        params.setRoleName("Hero");
        params.setRoleLevel(10);
        params.setVip("1");
        params.setPayNotifyUrl("https://game.example/pay/notify");
        // The prefix plus the current milliseconds gives presses made in different milliseconds
        // different game order IDs.
        params.setOrderID("cp" + System.currentTimeMillis());
        params.setExtension("example-extension");
        return params;
    }

    /**
     * Builds the role that Submit role reports. Every value here is a string, the level "10"
     * included, and without a role plugin they are posted as they are.
     */
    private RoleInfo roleInfo() {
        RoleInfo role = new RoleInfo();
        // Type "1" reports this as a newly created role.
        role.setRoletype("1");
        role.setServerID("s1");
        role.setServerName("Server 1");
        role.setGameRoleID("r1001");
        role.setGameRoleName("Hero");
        role.setGameRoleLevel("10");
        role.setGameRoleBalance("100");
        role.setVipLevel("1");
        role.setPartyName("Guild");
        return role;
    }

    /**
     * Logs and appends one line; because it changes a view, it relies on results arriving on the
     * main thread.
     */
    private void show(String callback) {
        Log.i("ExampleActivity", callback);
        callbacks.append(callback + "\n");
    }

    // ---- the lifecycle, handed to JZSDK ----

    @Override
    protected void onStart() {
        // Each lifecycle override runs the framework's own step first, then tells the SDK, which
        // counts the call and may pass it on to a registered activity callback.
        super.onStart();
        JZSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JZSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JZSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JZSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JZSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JZSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JZSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        JZSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        JZSDK.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Here the SDK is told first, because the framework's default back handling can finish the
        // activity.
        JZSDK.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JZSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JZSDK.getInstance().onConfigurationChanged(newConfig);
    }

    // ---- JZSDKListener ----

    @Override
    public void onInitSuccess() {
        // Each listener method joins its arguments with spaces into one line, so a null argument
        // shows as "null".
        show("onInitSuccess");
    }

    @Override
    public void onInitFailed(String msg, String detail) {
        show("onInitFailed: " + msg + " " + detail);
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // The user is shown through its own toString.
        show("onLoginSuccess: " + userInfo);
    }

    @Override
    public void onLoginFailed(String msg, String detail) {
        show("onLoginFailed: " + msg + " " + detail);
    }

    @Override
    public void onSwitchAccountSuccess(UserInfo userInfo) {
        show("onSwitchAccountSuccess: " + userInfo);
    }

    @Override
    public void onSwitchAccountFailed(String msg, String detail) {
        show("onSwitchAccountFailed: " + msg + " " + detail);
    }

    @Override
    public void onLogoutSuccess() {
        show("onLogoutSuccess");
    }

    @Override
    public void onPaySuccess(String sdkOrderId, String cpOrderId, String extension) {
        show("onPaySuccess: " + sdkOrderId + " " + cpOrderId + " " + extension);
    }

    @Override
    public void onPayFailed(String cpOrderId, String msg, String detail) {
        show("onPayFailed: " + cpOrderId + " " + msg + " " + detail);
    }

    @Override
    public void onPayCancle(String cpOrderId) {
        // The method name has to keep the listener's spelling for the override to match.
        show("onPayCancle: " + cpOrderId);
    }

    @Override
    public void onExitSuccess() {
        show("onExitSuccess");
    }
}
