/*
 * Forwards submitted role info to the shared GuoPanSDK instance with the Activity kept since
 * construction, and reports every method name as supported.
 */
package com.ixnofen.sdk.guopan;

import android.app.Activity;

import com.ixnofen.sdk.IRold;
import com.ixnofen.sdk.RoleInfo;

/**
 * 类描述：国判提交游戏角色类
 *
 */
public class GuoPanRole implements IRold{
    private Activity mActivity;

    public GuoPanRole(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void submitGameRoleInfo(RoleInfo data) {
        GuoPanSDK.getInstance().submitRole(mActivity,data);
    }

    @Override
    public boolean isSupportMethod(String name) {
        return true;
    }
}
