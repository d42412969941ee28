/*
 * Talks to the JZ service for init, user authentication, order creation, payment state, role and
 * exit reports, and the default channel's payment. Each public call builds a LinkedHashMap of form
 * fields, usually starting with the app's sdkappid and pf, and hands it to post together with a
 * path and an Answer. post runs request on a new thread and passes the parsed JSON or the
 * exception to the Answer on the main thread. authIxnoFenService stores the user it gets back, and
 * later order, role and exit calls send that user's ID, which is empty before any login.
 * JZSDK.init must have run first, because the URL and the game fields come from its meta-data.
 */
package com.ixnofen.sdk.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.PayParams;
import com.ixnofen.sdk.RoleInfo;
import com.ixnofen.sdk.impl.dialog.SimpleAgreementDialog;
import com.ixnofen.sdk.impl.dialog.SimpleDialog;
import com.ixnofen.sdk.notifier.AuthLoginNotifier;
import com.ixnofen.sdk.notifier.CreateOrderIdNotifier;
import com.ixnofen.sdk.notifier.DefaultCallback;
import com.ixnofen.sdk.notifier.JzInitNotifier;
import com.ixnofen.sdk.order.JZOrder;
import com.ixnofen.sdk.user.UserInfo;
import com.ixnofen.sdk.utils.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client of the JZ service, the SDK's own back end. Each call POSTs form fields to the service at
 * the JZ_SERVER_URL meta-data and reads a JSON object whose "code" is "0" on success. The request
 * runs on its own thread; every notifier is called on the main thread.
 */
public class JZGameManager {
    private static final String TAG = "JZGameManager";
    /**
     * The code passed to onFailed for any exception in a request: a connection error, an HTTP
     * error status, a bad URL or a body that is not a JSON object.
     */
    private static final int FAILED_NETWORK = -1;

    /**
     * Volatile, so the double-checked getInstance below publishes a fully built manager to other
     * threads.
     */
    private static volatile JZGameManager instance;

    /**
     * Bound to the main looper when the manager is first created; every Answer runs through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The user that the service authenticated last; orders, roles and exits are sent for it.
     */
    private UserInfo userInfo;

    public static JZGameManager getInstance() {
        if (instance == null) {
            synchronized (JZGameManager.class) {
                if (instance == null) {
                    instance = new JZGameManager();
                }
            }
        }
        return instance;
    }

    /**
     * The answer of one request, or the reason it has none.
     */
    private interface Answer {
        void onAnswer(JSONObject json);

        void onFailed(int code, Throwable e);
    }

    /**
     * Starts init with a notifier that only logs the outcome.
     */
    public void initService() {
        initService(new JzInitNotifier() {
            @Override
            public void onSuccess(String extension) {
                LogUtils.i(TAG, "init service success");
            }

            @Override
            public void onFailed() {
                LogUtils.e(TAG, "init service failed");
            }
        });
    }

    /**
     * Until the player has agreed to the terms, the agreement dialog stands between the service's
     * answer and the notifier.
     */
    public void initService(final JzInitNotifier notifier) {
        post("init", gameFields(), new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                // A refused init reaches the notifier without the service's code or message.
                if (!isOk(json)) {
                    notifier.onFailed();
                    return;
                }
                // A missing extension becomes an empty string, which is what optString returns for
                // absent keys.
                String extension = json.optString("extension");
                Context context = JZSDK.getInstance().getContext();
                // The flag is read from the accountPolicies preferences and is false until
                // something stores true; this class only reads it.
                if (context.getSharedPreferences("accountPolicies", Context.MODE_PRIVATE).getBoolean("isAgree", false)) {
                    notifier.onSuccess(extension);
                } else {
                    new SimpleAgreementDialog(context, SimpleDialog.AGREEMENT_TITLE).show(notifier, extension);
                }
            }

            @Override
            public void onFailed(int code, Throwable e) {
                notifier.onFailed();
            }
        });
    }

    public void authIxnoFenService(Context context, Map<String, String> params, final AuthLoginNotifier notifier) {
        Map<String, String> fields = gameFields();
        // The caller's params are added after sdkappid and pf, so a caller key with the same name
        // replaces that value in place.
        fields.putAll(params);
        post("auth", fields, new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                if (!isOk(json)) {
                    // A refusal goes through this Answer's own onFailed, so the notifier gets the
                    // service's code read as a number: "5" gives 5, and a missing code gives 0.
                    onFailed(json.optInt("code"), new Exception("auth refused: " + json));
                    return;
                }
                UserInfo user = new UserInfo();
                user.setUserId(json.optString("userId"));
                user.setToken(json.optString("token"));
                // Stored before the notifier runs, so an order placed from onSuccess already
                // carries this user's ID.
                userInfo = user;
                notifier.onSuccess(user);
            }

            @Override
            public void onFailed(int code, Throwable e) {
                notifier.onFailed(code, e);
            }
        });
    }

    /**
     * Every answer of the service becomes the JZOrder, whatever its code; the caller reads the code.
     */
    public void createOrderId(Context context, PayParams payParams, final CreateOrderIdNotifier notifier) {
        Map<String, String> fields = gameFields();
        // Empty until authIxnoFenService has succeeded.
        fields.put("userId", userId());
        // Whole yuan as decimal text, so a price of 6 gives "6"; an unset price goes out as "0".
        fields.put("amount", String.valueOf(payParams.getPrice()));
        fields.put("serverId", payParams.getServerId());
        fields.put("serverName", payParams.getServerName());
        fields.put("roleId", payParams.getRoleId());
        fields.put("roleName", payParams.getRoleName());
        fields.put("roleLevel", String.valueOf(payParams.getRoleLevel()));
        fields.put("vip", payParams.getVip());
        fields.put("productId", payParams.getProductId());
        fields.put("productName", payParams.getProductName());
        fields.put("productDesc", payParams.getProductDesc());
        fields.put("buyNum", String.valueOf(payParams.getBuyNum()));
        fields.put("coinNum", String.valueOf(payParams.getCoinNum()));
        fields.put("cpOrderId", payParams.getOrderID());
        fields.put("payNotifyUrl", payParams.getPayNotifyUrl());
        fields.put("extension", payParams.getExtension());
        post("order", fields, new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                // optString turns each missing key into an empty string rather than null.
                JZOrder order = new JZOrder();
                order.setResultCode(json.optString("code"));
                order.setSdk_orderid(json.optString("sdkOrderId"));
                order.setCp_orderid(json.optString("cpOrderId"));
                order.setExtension(json.optString("extension"));
                // Success here means only that the service answered; a JZOrder whose code is not
                // "0" is a refused order.
                notifier.onSuccess(order);
            }

            @Override
            public void onFailed(int code, Throwable e) {
                notifier.onFailed(code, e);
            }
        });
    }

    /**
     * state: "1" failed, "2" paid, "3" cancelled.
     */
    public void reportPayState(String orderId, String state) {
        // Sends no user ID, only the game fields, the order and the state.
        Map<String, String> fields = gameFields();
        fields.put("orderId", orderId);
        fields.put("state", state);
        // report only logs the answer, so the caller never learns whether the state arrived.
        report("payState", fields);
    }

    /**
     * Used by JZSDK.submitRoleInfo when no role plugin is configured.
     */
    public void uploadRoleInfo(RoleInfo roleInfo) {
        Map<String, String> fields = gameFields();
        fields.put("userId", userId());
        fields.put("roleType", roleInfo.getRoletype());
        fields.put("serverId", roleInfo.getServerID());
        fields.put("serverName", roleInfo.getServerName());
        fields.put("roleId", roleInfo.getGameRoleID());
        fields.put("roleName", roleInfo.getGameRoleName());
        fields.put("roleLevel", roleInfo.getGameRoleLevel());
        fields.put("balance", roleInfo.getGameRoleBalance());
        fields.put("vipLevel", roleInfo.getVipLevel());
        fields.put("partyName", roleInfo.getPartyName());
        report("role", fields);
    }

    public void reportExitGame() {
        Map<String, String> fields = gameFields();
        fields.put("userId", userId());
        report("exit", fields);
    }

    /**
     * The default channel's payment: the service tells whether the order is paid.
     */
    public void payDefaultChannel(String sdkappid, String pf, String orderId, final DefaultCallback callback) {
        // Starts from an empty map rather than gameFields, so sdkappid and pf are whatever the
        // caller passes in.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("sdkappid", sdkappid);
        fields.put("pf", pf);
        fields.put("orderId", orderId);
        post("defaultPay", fields, new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                // Counts as paid only when the code is "0" and paid is true; a missing paid field
                // counts as unpaid, because optBoolean then gives false.
                if (isOk(json) && json.optBoolean("paid")) {
                    callback.onSuccess();
                } else {
                    callback.onFailed();
                }
            }

            @Override
            public void onFailed(int code, Throwable e) {
                callback.onFailed();
            }
        });
    }

    /**
     * Posts and only logs the outcome; nothing goes back to the caller.
     */
    private void report(final String path, Map<String, String> fields) {
        post(path, fields, new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                LogUtils.i(TAG, path + " answered " + json);
            }

            @Override
            public void onFailed(int code, Throwable e) {
                LogUtils.e(TAG, path + " failed: " + e);
            }
        });
    }

    private Map<String, String> gameFields() {
        // A new map for each call, so callers can add keys freely; insertion order fixes the body
        // order, with sdkappid, then pf, then the caller's fields.
        Map<String, String> fields = new LinkedHashMap<>();
        // Absent meta-data keys give null, which request sends as an empty value.
        fields.put("sdkappid", JZSDK.getInstance().getMetaData().getString("SDKAPPID"));
        fields.put("pf", JZSDK.getInstance().getMetaData().getString("PF"));
        return fields;
    }

    private String userId() {
        // An empty string until a successful auth has stored a user.
        return userInfo == null ? "" : userInfo.getUserId();
    }

    private static boolean isOk(JSONObject json) {
        // Compares as text, so both the string "0" and the number 0 pass, and a missing code does
        // not.
        return "0".equals(json.optString("code"));
    }

    private void post(String path, final Map<String, String> fields, final Answer answer) {
        // Plain concatenation, so JZ_SERVER_URL must end with the separator: a base of "base/"
        // with the path "order" gives "base/order". A missing key makes the URL begin with "null",
        // which fails inside the thread and reaches onFailed.
        final String url = JZSDK.getInstance().getMetaData().getString("JZ_SERVER_URL") + path;
        // One new thread per call, so requests can finish in any order, and their answers are
        // posted in the order they finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                Exception error = null;
                try {
                    json = request(url, fields);
                } catch (Exception e) {
                    error = e;
                }
                // Copied into final locals so that the posted Runnable can read the outcome.
                final JSONObject answered = json;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one of the two outcomes is set, because request either returns a
                        // JSONObject or throws.
                        if (failure != null) {
                            LogUtils.e(TAG, url + " failed: " + failure);
                            answer.onFailed(FAILED_NETWORK, failure);
                        } else {
                            answer.onAnswer(answered);
                        }
                    }
                });
            }
        }).start();
    }

    private static JSONObject request(String url, Map<String, String> fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as an empty one, so a null vip gives "vip=" and the key is
            // still present.
            String value = field.getValue() == null ? "" : field.getValue();
            // Keys and values are form-encoded in UTF-8, so spaces become "+" and an "&" or "="
            // inside a value cannot split a field; "60 gold" is sent as "60+gold".
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each for connecting and for waiting on data; a timeout throws and ends
            // up as FAILED_NETWORK.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the stream completes the body before the answer is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // getInputStream throws on an HTTP error status, so such answers never reach the JSON
            // parser.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
            }
            // The whole body must be a single JSON object; anything else throws a JSONException
            // and fails the call.
            return new JSONObject(answer.toString("UTF-8"));
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            connection.disconnect();
        }
    }
}
