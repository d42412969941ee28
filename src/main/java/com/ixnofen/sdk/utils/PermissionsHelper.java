/*
 * Lets callers check and request runtime permissions without branching on the API level
 * themselves: below M a check always reports granted and a request does nothing.
 */
package com.ixnofen.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permissions; below Android 6.0 they are granted at install.
 */
public class PermissionsHelper {
    public static boolean checkSelfPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Nothing is returned here; the outcome arrives later through the activity's
     * onRequestPermissionsResult with the given request code.
     */
    public static void requestSelfPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
