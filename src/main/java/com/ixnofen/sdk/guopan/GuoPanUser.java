/*
 * Exposes login, logout and exit to the user adapter by passing each one to the shared GuoPanSDK
 * instance with the Activity given at construction.
 */
package com.ixnofen.sdk.guopan;

import android.app.Activity;

import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.JZUserAdapter;
import com.ixnofen.sdk.utils.Arrays;

/**
 * 类描述：国判用户功能类
 *
 */
public class GuoPanUser extends JZUserAdapter {
    private String[] supportMethods = new String[]{"login", "logout", "exit"};
    private Activity mActivity;

    public GuoPanUser(Activity activity) {
        this.mActivity = activity;
        // Initialization begins as soon as this object is built, so the channel API is requested
        // before any login call.
        GuoPanSDK.getInstance().init(mActivity, JZSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        GuoPanSDK.getInstance().login(mActivity);
    }

    @Override
    public void logout() {
        GuoPanSDK.getInstance().logout(mActivity);
    }

    @Override
    public void exit() {
        GuoPanSDK.getInstance().exit(mActivity);
    }

    @Override
    public boolean isSupportMethod(String name) {
        // Matches name against the three entries login, logout and exit using Arrays.contain.
        return Arrays.contain(supportMethods, name);
    }

}
