/*
 * Runs a built-in payment flow. pay asks JZGameManager to create a server order. The result then
 * either reports failure, shows a toast with the server's error for a known result code, or passes
 * the params and order to one SimplePayDialog, which lets the user pick success or failure. The
 * constructor builds that dialog once, so every pay call reuses it and replaces what it shows.
 */
package com.ixnofen.sdk.impl;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.ixnofen.sdk.IPay;
import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.PayParams;
import com.ixnofen.sdk.impl.dialog.SimpleDialog;
import com.ixnofen.sdk.impl.dialog.SimplePayDialog;
import com.ixnofen.sdk.notifier.CreateOrderIdNotifier;
import com.ixnofen.sdk.order.JZOrder;
import com.ixnofen.sdk.plugin.JZGameManager;

/**
 * 内部使用的默认支付实现
 */
public class SimpleDefaultPay implements IPay {

    private SimplePayDialog simplePayDialog;

    public SimpleDefaultPay(Activity context){
        simplePayDialog = new SimplePayDialog(context,SimpleDialog.PAY_TITLE);
    }
    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns true for any name, including null, because the argument is never read.
        return true;
    }

    @Override
    public String getOrderExtension() {
        return null;
    }

    @Override
    public void pay(PayParams data) {
        JZGameManager.getInstance().createOrderId(JZSDK.getInstance().getContext(), data, new CreateOrderIdNotifier() {
            @Override
            public void onSuccess(JZOrder jzOrder) {
                // A missing order or an empty SDK order id ends the flow here. onPayFailed is
                // keyed by the game's own order id, because no SDK id exists yet.
                if (jzOrder == null || jzOrder.getSdk_orderid().equals("")) {
                    JZSDK.getInstance().onPayFailed(data.getOrderID(),"",""); //订单创建失败
                    Log.e("JZSDK","jzOrder:"+jzOrder);
                    makeToast("服务器返回异常,JZOrder:"+jzOrder);
                    return;
                }
                // Each listed code only shows its toast and returns without calling onPayFailed.
                // Any other code, for example "0", opens the dialog with this order.
                switch (jzOrder.getResultCode()){
                    case "2001":  makeToast("请求数据为空"); break;
                    case "2002":  makeToast("Sdkappid/pf/userId/amount/serverId/roleId为空"); break;
                    case "2003":  makeToast("验签失败");break;
                    case "2004":  makeToast("Sdkappid/pf错误，无法找到游戏"); break;
                    case "2005":  makeToast("未开启支付"); break;
                    case "2006":  makeToast("支付金额与商品金额不一致"); break;
                    case "2007":  makeToast("未找到该笔订单");break;
                    case "2008":  makeToast("订单号/登录Token为空");break;
                    case "1":  makeToast("系统异常");break;
                    case "2010":  makeToast("渠道验证失败");  break;
                    case "2011":  makeToast("游戏未上线"); break;
                    default:
                        simplePayDialog.show(data,jzOrder);
                }
            }


            @Override
            public void onFailed(int code, Throwable throwable) {
                // When order creation fails, the failure is only shown as a toast and logged; the
                // SDK pay-failed callback is not fired on this path.
                makeToast("创建订单失败");
                Log.e("JZSDK", "创建订单失败" );
            }
        });
    }
    private void makeToast(String string){
        // The Runnable captures the text and is posted to the main thread, so the Toast is built
        // there whatever thread the notifier callback runs on.
        JZSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(JZSDK.getInstance().getContext(), string, Toast.LENGTH_LONG).show();
            }
        });
    }

}
