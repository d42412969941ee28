/*
 * Provides a built-in login with no channel account. The constructor registers an activity
 * callback that starts the service and, once it succeeds, shows a floating button. It then builds
 * the login dialog and requests READ_PHONE_STATE if that permission is not granted. login only
 * shows the dialog, which reports the result itself. logout succeeds at once, and exit asks for
 * confirmation before stopping the process. The floating button opens an action dialog whose
 * switch and logout entries lead back into login and into JZSDK logout.
 */
package com.ixnofen.sdk.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.ixnofen.sdk.ActivityCallbackAdapter;
import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.JZUserAdapter;
import com.ixnofen.sdk.impl.dialog.SimpleActionDialog;
import com.ixnofen.sdk.impl.dialog.SimpleDialog;
import com.ixnofen.sdk.impl.dialog.SimpleLoginDialog;
import com.ixnofen.sdk.notifier.JzInitNotifier;
import com.ixnofen.sdk.plugin.JZGameManager;
import com.ixnofen.sdk.utils.PermissionsHelper;

/**
 * 默认内部登录实现
 */
public class SimpleDefaultUser extends JZUserAdapter {

    private SimpleLoginDialog simpleLoginDialog;

    public SimpleDefaultUser(Activity context){
        Log.e("JZSDK","default User impl init");
        // Service init waits for this callback's onCreate, so onInitSuccess and the float view
        // happen only after JZSDK dispatches it.
        ActivityCallbackAdapter activityCallbackAdapter = new ActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                /**
                 * 如果是默认的登录，我们建议在这进行初始化操作
                 */
                JZGameManager.getInstance().initService(new JzInitNotifier() {
                    @Override
                    public void onSuccess(String s) {
                        JZSDK.getInstance().onInitSuccess();
                        // The float view appears only after init succeeds; a failed init leaves no
                        // floating button.
                        showFloatView();
                    }

                    @Override
                    public void onFailed() {
                        JZSDK.getInstance().onInitFailed("初始化失败", "service init failed");
                    }
                });
            }
        };

        JZSDK.getInstance().setActivityCallback(activityCallbackAdapter);

        this.simpleLoginDialog = new SimpleLoginDialog(context,SimpleDialog.LOGIN_TITLE);
        // 检测 READ_PHONE_STATE 权限，没有则申请
        boolean hasReadPhonePermission = PermissionsHelper.checkSelfPermission(JZSDK.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE);
        if(!hasReadPhonePermission){
            // 111 is the request code the permission result will carry. The constructor goes on
            // without waiting for the user's answer.
            PermissionsHelper.requestSelfPermissions(JZSDK.getInstance().getContext(),new String[]{Manifest.permission.READ_PHONE_STATE},111);
        }

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void login() {
        // The dialog is created once in the constructor, so each call shows the same instance
        // again. Its user id field is filled from preferences only when its content is first
        // built.
        this.simpleLoginDialog.show();
    }

    /**
     * 默认登录没有渠道账号，注销即成功
     */
    @Override
    public void logout() {
        JZSDK.getInstance().onLogoutSuccess();
    }

    /**
     * 悬浮窗：点击打开调用次数面板，面板可切换账号或注销
     */
    private void showFloatView() {
        // A new action dialog is built on each call, and the float view's click listener captures
        // it, so every tap reopens this same dialog.
        final SimpleActionDialog actionDialog = new SimpleActionDialog(JZSDK.getInstance().getContext(), SimpleDialog.ACTION_TITLE);
        actionDialog.setOnSwitchAccount(new SimpleActionDialog.onSwitchAccount() {
            @Override
            public void onSwitch() {
                // The counter goes up before the login dialog is shown again, so it counts switch
                // requests, not completed logins.
                SimpleRecord.switchAccount++;
                login();
            }
        });
        actionDialog.setOnLogoutAccount(new SimpleActionDialog.onLogoutAccount() {
            @Override
            public void onLogout() {
                JZSDK.getInstance().logout();
            }
        });
        SimpleFloatView.getInstance().setClickListener(new SimpleFloatView.ClickListener() {
            @Override
            public void onClick() {
                actionDialog.show();
            }
        });
        SimpleFloatView.getInstance().show();
    }

    @Override
    public void exit(){
        AlertDialog.Builder builder = new AlertDialog.Builder(JZSDK.getInstance().getContext());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The activity is finished first, and then the whole process stops, so nothing
                // queued after this point runs.
                JZSDK.getInstance().getContext().finish();
                System.exit(0);   //exit 0为正常退出，exit 大于0的参数为异常退出;

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage("是否退出");
        builder.show();
    }
}
