package com.ixnofen.sdk;

import android.content.Intent;

/**
 * The host activity's lifecycle as JZSDK hands it on; a plugin overrides what it needs.
 */
public class ActivityCallbackAdapter {
    /**
     * All of these are empty, so a subclass overrides only what it needs; JZSDK hands on just
     * these nine calls.
     */
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
