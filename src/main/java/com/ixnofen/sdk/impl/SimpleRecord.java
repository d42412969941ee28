/*
 * Process-wide call counters, one public static int for each activity lifecycle callback and each
 * SDK interface call. They are plain, unsynchronized ints. SimpleActionDialog reads them when it
 * shows.
 */
package com.ixnofen.sdk.impl;

public class SimpleRecord {
    // activity lifecycle
    public static int onActivityResult = 0;
    public static int onSaveInstanceState = 0;
    public static int onRestoreInstanceState = 0;
    public static int onCreate = 0;
    public static int onStart = 0;
    public static int onPause = 0;
    public static int onResume = 0;
    public static int onNewIntent = 0;
    public static int onStop = 0;
    public static int onDestroy = 0;
    public static int onRestart = 0;
    public static int onBackPressed = 0;
    public static int onRequestPermissionsResult = 0;
    public static int onConfigurationChanged = 0;

    // jz interface
    public static int init = 0;
    public static int login = 0;
    public static int logout = 0;
    public static int switchAccount = 0;
    public static int pay = 0;
    public static int submitRoleInfo = 0;
}
