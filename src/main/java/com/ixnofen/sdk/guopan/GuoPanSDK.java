/*
 * Bridges the game-facing JZSDK callbacks to a channel API held as an IGPApi, covering
 * initialization, login, role upload, payment and exit. init parses the app ID and key, registers
 * a lifecycle adapter and requests the IGPApi asynchronously; only when it arrives does initSDK
 * register the account-event observer and call initSdk, whose result sets mIsInitSuc. A channel
 * login leads to JZSDKLogin, which sends the channel credentials to JZGameManager for
 * authentication before JZSDK hears of success. Payment first obtains an order from JZGameManager,
 * Base64-decodes its extension into JSON and passes the decoded fields to the channel's buy call.
 * All state lives in one lazily created instance; pay, logout and exit do nothing until the IGPApi
 * has arrived.
 */
package com.ixnofen.sdk.guopan;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.ixnofen.sdk.ActivityCallbackAdapter;
import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.PayParams;
import com.ixnofen.sdk.RoleInfo;
import com.ixnofen.sdk.SDKParams;
import com.ixnofen.sdk.notifier.AuthLoginNotifier;
import com.ixnofen.sdk.notifier.CreateOrderIdNotifier;
import com.ixnofen.sdk.order.JZOrder;
import com.ixnofen.sdk.plugin.JZGameManager;
import com.ixnofen.sdk.user.UserInfo;
import com.ixnofen.sdk.utils.LogUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：国判SDK功能类
 *
 */

public class GuoPanSDK {
    private static final String TAG = GuoPanSDK.class.getSimpleName();
    private static final String KEY_APPID = "appID";
    private static final String KEY_APPKEY = "appKey";

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile GuoPanSDK _instance = null;

    /**
     * Lazily creates the single shared instance; the second null check inside the lock stops two
     * threads that both passed the first check from each building one.
     */
    public static GuoPanSDK getInstance() {
        if (_instance == null) {
            synchronized (GuoPanSDK.class) {
                if (_instance == null) {
                    _instance = new GuoPanSDK();
                }
            }
        }
        return _instance;
    }
    /**
     * Filled by parseParams; appID is read from SDKParams as an int and kept as its decimal text,
     * so 1234 becomes "1234".
     */
    private String appID;
    private String appKey;
    /**
     * Set by a successful authentication in JZSDKLogin and never cleared in this class, so after
     * the first success login goes through reLogin instead of login.
     */
    private UserInfo mUserInfo;
    /**
     * mPayParams and mJZOrder are overwritten by each pay call; the buy callback reads these
     * fields when it fires, so they describe the most recent request.
     */
    private PayParams mPayParams;
    private JZOrder mJZOrder;
    /**
     * Arrives asynchronously from GPApiFactory in init and stays null until then, which is why the
     * callers check it first.
     */
    private IGPApi mIGPApi;
    /**
     * Set true only by init result code 0 and false only by code 2; login re-runs initSDK while it
     * is false.
     */
    private boolean mIsInitSuc = false;
    /**
     * Raised by the switch-account event so that JZSDKLogin reports its outcome through the
     * switch-account callbacks; both outcomes clear it again.
     */
    private boolean mIsSwitchLogin = false;

    /**
     * Forwards the activity lifecycle events that JZSDK delivers to the channel API, passing the
     * JZSDK context rather than an Activity; events that come before the IGPApi arrives are
     * dropped.
     */
    private ActivityCallbackAdapter mCallbackAdapter = new ActivityCallbackAdapter() {

        @Override
        public void onCreate() {
            super.onCreate();
            // onCreate is not forwarded to the channel API here; initSDK calls mIGPApi.onCreate
            // itself with the activity given to init.
            JZGameManager.getInstance().initService();
        }

        @Override
        public void onPause() {
            super.onPause();
            if (mIGPApi != null) {
                mIGPApi.onPause(JZSDK.getInstance().getContext());
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mIGPApi != null) {
                mIGPApi.onResume(JZSDK.getInstance().getContext());
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            if (mIGPApi != null) {
                mIGPApi.onStop(JZSDK.getInstance().getContext());
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (mIGPApi != null) {
                mIGPApi.onDestroy(JZSDK.getInstance().getContext());
            }
        }

        @Override
        public void onRestart() {
            super.onRestart();
            if (mIGPApi != null) {
                mIGPApi.onRestart(JZSDK.getInstance().getContext());
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            if (mIGPApi != null) {
                // Only the context reaches the channel API; the new intent itself is not passed
                // on.
                mIGPApi.onNewIntent(JZSDK.getInstance().getContext());
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // requestCode, resultCode and data are passed through unchanged.
            if (mIGPApi != null) {
                mIGPApi.onActivityResult(JZSDK.getInstance().getContext(), requestCode, resultCode, data);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            if (mIGPApi != null) {
                mIGPApi.onStart(JZSDK.getInstance().getContext());
            }

        }
    };

    /**
     * Receives logout and account-switch events raised by the channel; it is registered in initSDK
     * before initSdk is called.
     */
    private IGPSDKInnerEventObserver mIGPSDKInnerEventObserver = new IGPSDKInnerEventObserver() {

        @Override
        public void onSdkLogout() {
            // A channel-side logout is reported to JZGameManager as a game exit before the game is
            // told the user logged out.
            JZGameManager.getInstance().reportExitGame();
            JZSDK.getInstance().onLogoutSuccess();
        }

        @Override
        public void onSdkSwitchAccount() {
            // The flag must be set before JZSDKLogin runs so that the authentication result is
            // routed to the switch-account callbacks.
            mIsSwitchLogin = true;
            JZSDKLogin();
        }
    };
    private IGPSDKInitObsv mIGPSDKInitObsv = new IGPSDKInitObsv() {
        @Override
        public void onInitFinish(GPSDKInitResult gpsdkInitResult) {
            // Code 0 marks init as done; 1 reports failure but leaves mIsInitSuc as it was; 2
            // reports failure and clears it; 3 is only logged, so the game gets no init callback;
            // any other code is ignored.
            switch (gpsdkInitResult.mInitErrCode) {
                case 0: {
                    mIsInitSuc = true;
                    JZSDK.getInstance().onInitSuccess();
                    break;
                }
                case 1:
                    LogUtils.e(TAG, "初始化回调:初始化网络错误");
                    JZSDK.getInstance().onInitFailed("初始化失败", "channel init network error");
                    break;
                case 2:
                {
                    mIsInitSuc = false;
                    LogUtils.e(TAG, "初始化回调:初始化配置错误");
                    JZSDK.getInstance().onInitFailed("初始化失败", "channel init failed");
                    break;
                }
                case 3:
                    LogUtils.e(TAG, "初始化回调:游戏需要更新");
                    break;
            }
        }
    };

    private IGPUserObsv mIGPUserObsv = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult gpUserResult) {
            // Code 0 means the channel login finished and its credentials can be read, so
            // JZSDKLogin authenticates them; code 1 reports login failure; any other code produces
            // no callback.
            switch (gpUserResult.mErrCode) {

                case 0: {
                    JZSDKLogin();
                    break;
                }
                case 1:
                    JZSDK.getInstance().onLoginFailed("登录失败", "channel login failed");
                    break;
            }
        }
    };


    /**
     * Parameters are parsed and the lifecycle adapter registered before the IGPApi request,
     * because initSDK, which runs from that callback, needs appID and appKey.
     */
    public void init(Activity activity, SDKParams params) {
        parseParams(params);
        JZSDK.getInstance().setActivityCallback(mCallbackAdapter);
        GPApiFactory.getGPApiForMarshmellow(activity, new Callback() {
            @Override
            public void onCallBack(IGPApi gpApi) {
                mIGPApi = gpApi;
                // initSDK can only run here, once mIGPApi holds the API just delivered.
                initSDK(activity);
            }
        });

    }

    private void parseParams(SDKParams params) {
        // String concatenation turns the integer app ID into its decimal text.
        appID = "" + params.getInt(KEY_APPID);
        appKey = params.getString(KEY_APPKEY);
    }

    /**
     * Requires mIGPApi to be set. The observer and onCreate are issued before initSdk, and the
     * init result arrives later in mIGPSDKInitObsv.
     */
    private void initSDK(Activity activity) {
        mIGPApi.setLogOpen(JZSDK.getInstance().enableLog());
        // 调用游戏注册用户切换账号、登出帐号的回调接口
        mIGPApi.setSDKInnerEventObserver(mIGPSDKInnerEventObserver);
        mIGPApi.onCreate(activity);
        mIGPApi.initSdk(activity, appID, appKey, mIGPSDKInitObsv);
    }

    /**
     * Reads the uin, token and account name of the finished channel login, URL-encodes each one
     * and sends them to JZGameManager for authentication; the game learns the result only through
     * the callbacks below. Reached from a successful channel login and from the switch-account
     * event.
     */
    private void JZSDKLogin() {
        Map<String, String> params = new HashMap<String, String>();
        String uIn = mIGPApi.getLoginUin();
        String loginToken = mIGPApi.getLoginToken();
        String accountName = mIGPApi.getAccountName();
        // URLEncoder.encode(String) uses the platform default charset and throws
        // NullPointerException on null, so all three channel values must be present.
        params.put("uIn", URLEncoder.encode(uIn));
        params.put("loginToken", URLEncoder.encode(loginToken));
        params.put("accountName", URLEncoder.encode(accountName));
        JZGameManager.getInstance().authIxnoFenService(JZSDK.getInstance().getContext(), params, new AuthLoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                mUserInfo = userInfo;
                LogUtils.i(TAG, "userInfo=" + userInfo.toString());
                // mIsSwitchLogin chooses which callback fires and is cleared first, so a later
                // plain login is reported as a normal login.
                if (mIsSwitchLogin) {
                    mIsSwitchLogin = false;
                    JZSDK.getInstance().onSwitchAccountSuccess(userInfo);
                } else {
                    JZSDK.getInstance().onLoginSuccess(userInfo);
                }
            }

            @Override
            public void onFailed(int code, Throwable e) {
                LogUtils.e(TAG, "login failed code=" + code);
                e.printStackTrace();
                if (mIsSwitchLogin) {
                    mIsSwitchLogin = false;
                    JZSDK.getInstance().onSwitchAccountFailed("切换账号失败", "switch login failed code=" + code);
                } else {
                    JZSDK.getInstance().onLoginFailed("登录失败", "login failed code=" + code);
                }
            }
        });
    }

    /**
     * Three cases: with no IGPApi yet, init is started; with an IGPApi but no successful init,
     * initSDK is re-run; otherwise the channel login starts, or reLogin once a user has been
     * authenticated. The first two cases start no login, so login has to be called again after
     * init succeeds.
     */
    public void login(Activity activity) {
        if (mIGPApi != null) {
            if (mIsInitSuc) {
                if (mUserInfo == null) {
                    mIGPApi.login(activity, mIGPUserObsv);
                } else {
                    mIGPApi.reLogin(activity, mIGPUserObsv);
                }
            } else {
                initSDK(activity);
            }
        } else {
            init(activity, JZSDK.getInstance().getSDKParams());
        }
    }

    /**
     * No JZSDK callback is made here; in this class the game hears of a logout only through the
     * onSdkLogout event.
     */
    public void logout(Activity activity) {
        if (mIGPApi != null) {
            mIGPApi.logout();
        }
    }

    /**
     * The role always goes to JZGameManager first, even before the IGPApi exists; the channel
     * upload follows only when it does.
     */
    public void submitRole(Activity activity, RoleInfo roleInfo) {
        JZGameManager.getInstance().uploadRoleInfo(roleInfo);
        if (mIGPApi != null) {
            GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
            // Maps role type "1" to 102, "2" to 100 and "3" to 101; any other value leaves mType
            // as the GPSDKPlayerInfo constructor set it. A null role type throws
            // NullPointerException in the String switch.
            switch (roleInfo.getRoletype()) {
                case "1":
                    gpsdkPlayerInfo.mType = 102;
                    break;
                case "2":
                    gpsdkPlayerInfo.mType = 100;
                    break;
                case "3":
                    gpsdkPlayerInfo.mType = 101;
                    break;
            }
            // 等级
            gpsdkPlayerInfo.mGameLevel = roleInfo.getGameRoleLevel();
            // 角色ID
            gpsdkPlayerInfo.mPlayerId = roleInfo.getGameRoleID();
            // 角色名称
            gpsdkPlayerInfo.mPlayerNickName = roleInfo.getGameRoleName();
            // 服务器ID
            gpsdkPlayerInfo.mServerId = roleInfo.getServerID();
            // 服务器名称
            gpsdkPlayerInfo.mServerName = roleInfo.getServerName();
            // 余额
            gpsdkPlayerInfo.mBalance = Float.parseFloat(roleInfo.getGameRoleBalance());
            // 游戏VIP等级
            gpsdkPlayerInfo.mGameVipLevel = roleInfo.getVipLevel();
            // 帮派
            gpsdkPlayerInfo.mPartyName = roleInfo.getPartyName();
            // 102 表示创建角色
            if (gpsdkPlayerInfo.mType == 102) {
                // The Float.parseFloat call above needs the balance as numeric text such as
                // "12.5"; anything else throws NumberFormatException before either upload. Type
                // 102 goes to createPlayerInfo and every other type to uploadPlayerInfo, and both
                // results are only logged.
                mIGPApi.createPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {
                    @Override
                    public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                        if (gpUploadPlayerInfoResult.mResultCode == 0) {
                            LogUtils.i(TAG, "channel create role success");
                        } else {
                            LogUtils.e(TAG, "channel create role failed");
                        }
                    }
                });
            } else {
                mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv() {

                    @Override
                    public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                        if (gpUploadPlayerInfoResult.mResultCode == 0) {
                            LogUtils.i(TAG, "channel create role success");
                        } else {
                            LogUtils.e(TAG, "channel create role failed");
                        }

                    }
                });
            }
        }
    }

    /*
     * 支付功能，先向我们服务器请求Orderid，
     * 再请求第三方支付。
     */
    public void pay(final Activity activity, final PayParams payParams) {
        // Stored before the IGPApi check; the order-failure callback and the success callback's
        // extension read this field.
        this.mPayParams = payParams;
        // Without an IGPApi the request is dropped and the game gets no pay callback.
        if (mIGPApi != null) {
            JZGameManager.getInstance().createOrderId(activity, payParams, new CreateOrderIdNotifier() {
                @Override
                public void onSuccess(final JZOrder jzOrder) {
                    if (jzOrder == null) {
                        // With no order, the game's own order id is used for both the failure
                        // callback and the state report.
                        JZSDK.getInstance().onPayFailed(payParams.getOrderID(), "支付失败", "jzOrder null");
                        JZGameManager.getInstance().reportPayState(payParams.getOrderID(), "1");
                    } else {
                        // Stored in the field because the buy callback and the catch block in
                        // channelSDKPay read mJZOrder, not this local.
                        mJZOrder = jzOrder;
                        // A missing or empty extension fails the payment, with the cp order id in
                        // the callback and the sdk order id in the state report; the failures from
                        // here on use the same pairing.
                        if (jzOrder.getExtension() == null || "".equals(jzOrder.getExtension())) {
                            JZSDK.getInstance().onPayFailed(jzOrder.getCp_orderid(), "支付失败", "返回参数空");
                            JZGameManager.getInstance().reportPayState(jzOrder.getSdk_orderid(), "1");
                        } else {
                            // The extension holds Base64 text of a JSON object; the decoded bytes
                            // become a String in the platform default charset.
                            String json = new String(Base64.decode(jzOrder.getExtension(), Base64.DEFAULT));
                            LogUtils.i(TAG, "pay create order ID json=" + json);
                            // Decoded text that is empty is treated as a decode failure and never
                            // reaches the channel.
                            if ("".equals(json)) {
                                JZSDK.getInstance().onPayFailed(jzOrder.getCp_orderid(), "支付失败", "参数解密失败");
                                JZGameManager.getInstance().reportPayState(jzOrder.getSdk_orderid(), "1");
                            } else {
                                channelSDKPay(activity, json);
                            }
                        }
                    }

                }

                @Override
                public void onFailed(int code, Throwable e) {
                    // Unlike the other failures, a failed order creation sends no reportPayState.
                    LogUtils.e(TAG, "pay create orderID failed code=" + code);
                    JZSDK.getInstance().onPayFailed(mPayParams.getOrderID(), "支付失败", "创建订单失败");
                }
            });
        }
    }

    /**
     * Requires mJZOrder to be set for this order, since every failure path and the buy callback
     * report with its ids. A missing key falls back to a default; for example,
     * {"itemPrice":"6.00"} alone gives a price of 6.0, an original price of 0.0, a rate of 1.0, a
     * count of 1 and the item name "0".
     */
    private void channelSDKPay(Activity activity, String json) {
        GPSDKGamePayment gpPayment = new GPSDKGamePayment();
        try {

            // Malformed JSON, or a price or rate that is not numeric, throws here and is handled
            // by the catch block below before buy is called.
            JSONObject jsonObject = new JSONObject(json);
            /*
             * 商品ID．
             */
            String itemId = jsonObject.optString("itemId", "");

            /*
             * 商品名称．
             */
            String itemName = jsonObject.optString("itemName", "0");

            /*
             * 商品描述．
             */
            String paymentDes = jsonObject.optString("paymentDes", "");

            /*
             * 商品价格．
             */
            float itemPrice = Float.parseFloat(jsonObject.optString("itemPrice", "0.00"));

            /*
             * 商品原价（注意不是折扣价）．
             */
            float itemOrigPrice = Float.parseFloat(jsonObject.optString("itemOrigPrice", "0.00"));

            /*
             * 外汇兑换汇率．
             */
            float rate = Float.parseFloat(jsonObject.optString("rate", "1"));

            /*
             * 此次支付操作中，待支付的商品数量。默认为1表示1个商品。
             */
            int itemCount = jsonObject.optInt("itemCount", 1);

            /*
             * 此次支付操作中生成的交易单号。
             */
            String serialNumber = jsonObject.optString("serialNumber", "");

            /*
             * 保留字段．
             */
            String reserved = jsonObject.optString("reserved", "");

            /*
             * 玩家id.
             */
            String playerId = jsonObject.optString("playerId", "");

            /*
             * 玩家昵称.
             */
            String playerNickName = jsonObject.optString("playerNickName", "");

            /*
             * 服务器ID.
             */
            String serverId = jsonObject.optString("serverId", "");

            /*
             * 服务器名称.
             */
            String serverName = jsonObject.optString("serverName", "");

            // Each decoded value is copied one to one into the payment; the activity is the one
            // given to pay.
            gpPayment.mItemId = itemId;
            gpPayment.mCurrentActivity = activity;
            gpPayment.mItemName = itemName;
            gpPayment.mPaymentDes = paymentDes;
            gpPayment.mItemPrice = itemPrice;
            gpPayment.mItemOrigPrice = itemOrigPrice;
            gpPayment.mRate = rate;
            gpPayment.mItemCount = itemCount;
            gpPayment.mSerialNumber = serialNumber;
            gpPayment.mReserved = reserved;
            gpPayment.mPlayerId = playerId;
            gpPayment.mPlayerNickName = playerNickName;
            gpPayment.mServerId = serverId;
            gpPayment.mServerName = serverName;

            // The result handler reads mJZOrder and mPayParams when it fires, so both belong to
            // the most recent pay call.
            mIGPApi.buy(gpPayment, new IGPPayObsv() {
                @Override
                public void onPayFinish(
                        GPPayResult gpPayResult) {
                    // A null result is reported as a failure with state "1", the same state that
                    // goes with the other failure reports in this method.
                    if (gpPayResult == null) {
                        JZSDK.getInstance().onPayFailed(mJZOrder.getCp_orderid(), "支付失败", "channel pay result null");
                        JZGameManager.getInstance().reportPayState(mJZOrder.getSdk_orderid(), "1");
                    } else {
                        // Code 0 reports success with state "2" and code 4 reports a cancel with
                        // state "3". Codes 2, 3, 6 and 7 are only logged and return with no game
                        // callback. Codes 1, 5, 8, 9, -1, -2 and 1000, and any unlisted code,
                        // break to the shared failure path below, which reports state "1".
                        switch (gpPayResult.mErrCode) {
                            case 0: {
                                LogUtils.i(TAG, "支付回调:购买成功");
                                // Success passes the sdk and cp order ids back to the game, plus
                                // the extension from the game's own PayParams.
                                JZSDK.getInstance().onPaySuccess(mJZOrder.getSdk_orderid(), mJZOrder.getCp_orderid(), mPayParams.getExtension());
                                JZGameManager.getInstance().reportPayState(mJZOrder.getSdk_orderid(), "2");
                                return;
                            }
                            case 1:
                                LogUtils.e(TAG, "支付回调:用户被限制");
                                break;
                            case 2:
                                LogUtils.i(TAG, "支付回调:余额不足");
                                return;
                            case 3:
                                LogUtils.i(TAG, "支付回调:该订单已经完成");
                                return;
                            case 4: {
                                LogUtils.i(TAG, "支付回调:用户取消");
                                JZSDK.getInstance().onPayCancle(mJZOrder.getCp_orderid());
                                JZGameManager.getInstance().reportPayState(mJZOrder.getSdk_orderid(), "3");
                                return;
                            }
                            case 5:
                                LogUtils.e(TAG, "支付回调:服务器错误");
                                break;
                            case 6: {
                                LogUtils.i(TAG, "支付回调:后台正在轮循购买");
                                return;
                            }
                            case 7: {
                                LogUtils.i(TAG, "支付回调:后台购买成功");
                                return;
                            }
                            case 8:
                                LogUtils.e(TAG, "支付回调:后台购买超时");
                                break;
                            case 9:
                                LogUtils.e(TAG, "支付回调:登录态失效");
                                break;
                            case -1:
                                LogUtils.e(TAG, "支付回调:无登陆");
                                break;
                            case -2:
                                LogUtils.e(TAG, "支付回调:参数错误");
                                break;
                            case 1000:
                                LogUtils.e(TAG, "支付回调:其他错误");
                                break;
                            default:
                                break;
                        }
                        // 其余结果都按支付失败处理
                        LogUtils.e(TAG, "支付回调:未知错误");
                        // The failure detail includes gpPayResult.toString(), so the channel's
                        // result reaches the game.
                        JZSDK.getInstance().onPayFailed(mJZOrder.getCp_orderid(), "支付失败", "pay failed result=" + gpPayResult.toString());
                        JZGameManager.getInstance().reportPayState(mJZOrder.getSdk_orderid(), "1");
                    }
                }
            });
        } catch (Exception e) {
            // Reached on bad JSON, on a number that fails to parse, or on an exception thrown
            // while buy is being called; reported as a failure with state "1".
            JZSDK.getInstance().onPayFailed(mJZOrder.getCp_orderid(), "支付失败", "pay failed data error");
            JZGameManager.getInstance().reportPayState(mJZOrder.getSdk_orderid(), "1");
            e.printStackTrace();
        }

    }

    /**
     * Without an IGPApi nothing happens and the game gets no exit callback.
     */
    public void exit(Activity activity) {
        if (mIGPApi != null) {
            mIGPApi.exit(new IGPExitObsv() {

                @Override
                public void onExitFinish(GPExitResult gpExitResult) {
                    // Result 1 reports the exit to JZGameManager and tells the game the exit
                    // succeeded; results 7 and 6 are only logged, and any other code is ignored.
                    if (gpExitResult.mResultCode == 1) {
                        JZGameManager.getInstance().reportExitGame();
                        JZSDK.getInstance().onExitSuccess();
                    } else if (gpExitResult.mResultCode == 7) {
                        Log.i(TAG, "exit window close");
                    } else if (gpExitResult.mResultCode == 6) {
                        Log.e(TAG, "exit error");
                    }
                }
            });
        }
    }
}
