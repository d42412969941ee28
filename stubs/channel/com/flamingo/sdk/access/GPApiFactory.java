package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/*
 * Stand-in for the GuoPan channel SDK, which no registry serves: only what GuoPanSDK calls. The
 * channel's sign-in and billing are not rebuilt: login issues a new account, buy answers not paid,
 * exit confirms. The public fields and switchAccount() are for a run or a test: they show what
 * reached the channel, set its answers and raise its own events.
 */
public class GPApiFactory {
    /**
     * The API handed out last.
     */
    public static StandInApi api;

    private static int nextUin = 10001;

    /**
     * The API arrives later, on the main thread.
     */
    public static void getGPApiForMarshmellow(Activity activity, final Callback callback) {
        final StandInApi created = new StandInApi();
        api = created;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallBack(created);
            }
        });
    }

    public static class StandInApi implements IGPApi {
        /**
         * The calls that arrived: login, reLogin, logout and the lifecycle, by name.
         */
        public final List<String> calls = new ArrayList<>();
        public GPSDKPlayerInfo createdPlayer;
        public GPSDKPlayerInfo uploadedPlayer;
        public GPSDKGamePayment payment;
        /**
         * What buy answers: 1000 (other error, not paid) unless a test sets it.
         */
        public int payResultCode = 1000;
        public int exitResultCode = 1;

        private IGPSDKInnerEventObserver observer;
        private String uin;
        private String token;
        private String accountName;

        @Override
        public void setLogOpen(boolean open) {
        }

        @Override
        public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
            this.observer = observer;
        }

        @Override
        public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
            GPSDKInitResult result = new GPSDKInitResult();
            result.mInitErrCode = "0".equals(appId) || appKey == null || appKey.isEmpty() ? 2 : 0;
            obsv.onInitFinish(result);
        }

        @Override
        public void login(Activity activity, IGPUserObsv obsv) {
            calls.add("login");
            answerLogin(obsv);
        }

        @Override
        public void reLogin(Activity activity, IGPUserObsv obsv) {
            calls.add("reLogin");
            answerLogin(obsv);
        }

        private void answerLogin(IGPUserObsv obsv) {
            issueAccount();
            GPUserResult result = new GPUserResult();
            result.mErrCode = 0;
            obsv.onFinish(result);
        }

        @Override
        public void logout() {
            calls.add("logout");
            uin = null;
            observer.onSdkLogout();
        }

        /**
         * What the channel's own UI does when the player switches account there.
         */
        public void switchAccount() {
            issueAccount();
            observer.onSdkSwitchAccount();
        }

        private void issueAccount() {
            uin = String.valueOf(nextUin++);
            token = UUID.randomUUID().toString();
            accountName = "gp" + uin;
        }

        @Override
        public String getLoginUin() {
            return uin;
        }

        @Override
        public String getLoginToken() {
            return token;
        }

        @Override
        public String getAccountName() {
            return accountName;
        }

        @Override
        public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
            createdPlayer = info;
            obsv.onUploadFinish(new GPUploadPlayerInfoResult());
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
            uploadedPlayer = info;
            obsv.onUploadFinish(new GPUploadPlayerInfoResult());
        }

        @Override
        public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
            this.payment = payment;
            GPPayResult result = new GPPayResult();
            result.mErrCode = payResultCode;
            obsv.onPayFinish(result);
        }

        @Override
        public void exit(IGPExitObsv obsv) {
            GPExitResult result = new GPExitResult();
            result.mResultCode = exitResultCode;
            obsv.onExitFinish(result);
        }

        @Override
        public void onCreate(Activity activity) {
            calls.add("onCreate");
        }

        @Override
        public void onStart(Activity activity) {
            calls.add("onStart");
        }

        @Override
        public void onRestart(Activity activity) {
            calls.add("onRestart");
        }

        @Override
        public void onResume(Activity activity) {
            calls.add("onResume");
        }

        @Override
        public void onPause(Activity activity) {
            calls.add("onPause");
        }

        @Override
        public void onStop(Activity activity) {
            calls.add("onStop");
        }

        @Override
        public void onDestroy(Activity activity) {
            calls.add("onDestroy");
        }

        @Override
        public void onNewIntent(Activity activity) {
            calls.add("onNewIntent");
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            calls.add("onActivityResult");
        }
    }
}
