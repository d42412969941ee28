/*
 * Holds one process-wide JZSDK that the game calls for login, pay, role reports, exit and host
 * lifecycle events. init stores the activity and the listener, loads the application meta-data and
 * builds the user, pay and role plugins by reflection; the other calls read that state, so init
 * must come first. User and pay calls go straight to their plugins. Role info goes to the role
 * plugin, or to JZGameManager when none is named. Lifecycle calls are counted on SimpleRecord, and
 * some are passed to the registered activity callback. The result methods hand each result
 * unchanged to the game's listener.
 */
package com.ixnofen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixnofen.sdk.impl.SimpleDefaultPay;
import com.ixnofen.sdk.impl.SimpleDefaultUser;
import com.ixnofen.sdk.impl.SimpleRecord;
import com.ixnofen.sdk.plugin.JZGameManager;
import com.ixnofen.sdk.user.UserInfo;

/**
 * 游戏调用的唯一入口：登录、支付、角色、退出交给插件，结果经 JZSDKListener 回调游戏。
 * 插件由 meta-data 的 JZ_USER_PLUGIN、JZ_PAY_PLUGIN、JZ_ROLE_PLUGIN 指定，未指定则使用默认实现。
 */
public class JZSDK {
    /**
     * Created lazily by getInstance and kept for the life of the process; nothing here resets it.
     */
    private static JZSDK instance;

    /**
     * The activity from the last init. Plugins receive it through their constructor, and
     * runOnMainThread posts to it.
     */
    private Activity context;
    private JZSDKListener listener;
    /**
     * Not null after init: a missing package or absent meta-data leaves an empty Bundle here.
     */
    private Bundle metaData;
    private SDKParams sdkParams;
    /**
     * False unless the meta-data sets JZ_LOG to true.
     */
    private boolean enableLog;
    /**
     * One slot: a plugin that registers replaces the callback registered before it.
     */
    private ActivityCallbackAdapter activityCallback;

    /**
     * Set by init; login, logout, pay and exit would throw a NullPointerException before that.
     */
    private JZUserAdapter userPlugin;
    private IPay payPlugin;
    /**
     * Null when JZ_ROLE_PLUGIN is absent, which sends role info to the JZ service instead.
     */
    private IRold rolePlugin;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static JZSDK getInstance() {
        if (instance == null) {
            synchronized (JZSDK.class) {
                if (instance == null) {
                    instance = new JZSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Calling init again replaces the activity, the listener, the meta-data and all three plugins
     * with new ones.
     */
    public void init(Activity activity, JZSDKListener listener) {
        SimpleRecord.init++;
        // The activity must be stored before newPlugin runs, because each plugin is constructed
        // with it.
        this.context = activity;
        this.listener = listener;
        try {
            metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = null;
        }
        // An empty Bundle keeps later reads working; its getString and getBoolean return null and
        // false for every key.
        if (metaData == null) {
            metaData = new Bundle();
        }
        sdkParams = new SDKParams(metaData);
        enableLog = metaData.getBoolean("JZ_LOG");
        // A named class that does not extend JZUserAdapter gets through newPlugin but fails this
        // cast with a ClassCastException, which init does not catch.
        userPlugin = (JZUserAdapter) newPlugin("JZ_USER_PLUGIN", SimpleDefaultUser.class);
        payPlugin = (IPay) newPlugin("JZ_PAY_PLUGIN", SimpleDefaultPay.class);
        // There is no default here, so without JZ_ROLE_PLUGIN the role plugin stays null.
        rolePlugin = (IRold) newPlugin("JZ_ROLE_PLUGIN", null);
    }

    /**
     * Builds the class that the meta-data names, through its (Activity) constructor.
     */
    private Object newPlugin(String key, Class<?> defaultClass) {
        // A full class name in the meta-data loads that class. A missing key falls back to
        // defaultClass, and a null defaultClass gives null instead of a plugin.
        String className = metaData.getString(key);
        try {
            Class<?> pluginClass = className == null ? defaultClass : Class.forName(className);
            return pluginClass == null ? null : pluginClass.getConstructor(Activity.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            // A class that cannot be found, lacks a public (Activity) constructor or throws while
            // being constructed ends init with this exception, and the original error is kept as
            // its cause.
            throw new IllegalStateException("cannot create plugin " + className, e);
        }
    }

    public void login() {
        SimpleRecord.login++;
        userPlugin.login();
    }

    public void logout() {
        SimpleRecord.logout++;
        userPlugin.logout();
    }

    public void pay(PayParams data) {
        SimpleRecord.pay++;
        payPlugin.pay(data);
    }

    public void submitRoleInfo(RoleInfo data) {
        SimpleRecord.submitRoleInfo++;
        // Without a role plugin the report goes to the JZ service, under the user it authenticated
        // last.
        if (rolePlugin == null) {
            JZGameManager.getInstance().uploadRoleInfo(data);
        } else {
            rolePlugin.submitGameRoleInfo(data);
        }
    }

    public void exit() {
        // Unlike the other calls, exit is not counted on SimpleRecord.
        userPlugin.exit();
    }

    public Activity getContext() {
        return context;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public boolean enableLog() {
        return enableLog;
    }

    /**
     * Runs the task at once when already on the activity's UI thread and otherwise queues it
     * there; context must have been set by init.
     */
    public void runOnMainThread(Runnable runnable) {
        context.runOnUiThread(runnable);
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    // ---- the host activity's lifecycle ----

    public void onCreate() {
        // Every lifecycle method counts the call first, then forwards it only if a callback has
        // been registered.
        SimpleRecord.onCreate++;
        if (activityCallback != null) activityCallback.onCreate();
    }

    public void onStart() {
        SimpleRecord.onStart++;
        if (activityCallback != null) activityCallback.onStart();
    }

    public void onRestart() {
        SimpleRecord.onRestart++;
        if (activityCallback != null) activityCallback.onRestart();
    }

    public void onResume() {
        SimpleRecord.onResume++;
        if (activityCallback != null) activityCallback.onResume();
    }

    public void onPause() {
        SimpleRecord.onPause++;
        if (activityCallback != null) activityCallback.onPause();
    }

    public void onStop() {
        SimpleRecord.onStop++;
        if (activityCallback != null) activityCallback.onStop();
    }

    public void onDestroy() {
        SimpleRecord.onDestroy++;
        if (activityCallback != null) activityCallback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        SimpleRecord.onNewIntent++;
        if (activityCallback != null) activityCallback.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SimpleRecord.onActivityResult++;
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ActivityCallbackAdapter has no method for this call or for the four below, so these are only
     * counted.
     */
    public void onSaveInstanceState(Bundle outState) {
        SimpleRecord.onSaveInstanceState++;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        SimpleRecord.onRestoreInstanceState++;
    }

    public void onBackPressed() {
        SimpleRecord.onBackPressed++;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SimpleRecord.onRequestPermissionsResult++;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SimpleRecord.onConfigurationChanged++;
    }

    // ---- results, handed on to the game's listener ----

    public void onInitSuccess() {
        // Each result goes straight to the listener given to init, on the thread that calls it;
        // before init the listener is null.
        listener.onInitSuccess();
    }

    public void onInitFailed(String msg, String detail) {
        listener.onInitFailed(msg, detail);
    }

    public void onLoginSuccess(UserInfo userInfo) {
        listener.onLoginSuccess(userInfo);
    }

    public void onLoginFailed(String msg, String detail) {
        listener.onLoginFailed(msg, detail);
    }

    public void onSwitchAccountSuccess(UserInfo userInfo) {
        listener.onSwitchAccountSuccess(userInfo);
    }

    public void onSwitchAccountFailed(String msg, String detail) {
        listener.onSwitchAccountFailed(msg, detail);
    }

    public void onLogoutSuccess() {
        listener.onLogoutSuccess();
    }

    public void onPaySuccess(String sdkOrderId, String cpOrderId, String extension) {
        listener.onPaySuccess(sdkOrderId, cpOrderId, extension);
    }

    public void onPayFailed(String cpOrderId, String msg, String detail) {
        listener.onPayFailed(cpOrderId, msg, detail);
    }

    public void onPayCancle(String cpOrderId) {
        listener.onPayCancle(cpOrderId);
    }

    public void onExitSuccess() {
        listener.onExitSuccess();
    }
}
