/*
 * Payment dialog. show stores the game's PayParams and the server order, and the body lists every
 * param as a key=value line inside a scroll view 100 dp high. The success button queues message 0,
 * which asks JZGameManager to pay through the default channel and then reports success or failure
 * to JZSDK and a state to the server. The failure button queues message 1, which goes straight to
 * the failure path. The same instance is reused across payments, so its state always comes from
 * the latest show call.
 */
package com.ixnofen.sdk.impl.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.PayParams;
import com.ixnofen.sdk.notifier.DefaultCallback;
import com.ixnofen.sdk.order.JZOrder;
import com.ixnofen.sdk.plugin.JZGameManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付界面
 */
public class SimplePayDialog extends SimpleDialog{


    /**
     * show sets this before super.show, so the first onCreate and every later listing see the
     * current payment.
     */
    private JZOrder jzOrder;
    private PayParams data;
    private LinearLayout textLinear;

    public SimplePayDialog(Context context,String title) {
        super(context,title);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initContent(Context context,LinearLayout contentView){
        ScrollView scrollView = new ScrollView(context);
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // A fixed height of 100 dp keeps a long param list scrollable inside the dialog.
        scrollViewParams.height = 100*dp;
        scrollView.setLayoutParams(scrollViewParams);
        scrollView.setPadding(5*dp,5*dp,5*dp,5*dp);

        textLinear = new LinearLayout(context);
        textLinear.setOrientation(LinearLayout.VERTICAL);
        listParams();
        scrollView.addView(textLinear);
        contentView.addView(scrollView);
    }

    /**
     * The dialog is created once and reused, so each show() lists its own params again.
     */
    private void listParams(){
        // Old lines are cleared first, so a reused dialog never shows the previous payment's
        // params next to the new ones.
        textLinear.removeAllViews();
        Map<String, String> contentText = new HashMap<>();
        contentText.put("buyNum",String.valueOf(data.getBuyNum()));
        contentText.put("coinNum",String.valueOf(data.getCoinNum()));
        contentText.put("extension",data.getExtension());
        contentText.put("price",String.valueOf(data.getPrice()));
        contentText.put("productId",data.getProductId());
        contentText.put("productName",data.getProductName());
        contentText.put("productDesc",data.getProductDesc());
        contentText.put("roleId",data.getRoleId());
        contentText.put("roleLevel",String.valueOf(data.getRoleLevel()));
        contentText.put("roleName",data.getRoleName());
        contentText.put("serverId",data.getServerId());
        contentText.put("serverName",data.getServerName());
        contentText.put("vip",data.getVip());
        contentText.put("orderID",data.getOrderID());
        contentText.put("payNotifyUrl",data.getPayNotifyUrl());

        // HashMap iteration order is unspecified, so the lines do not follow insertion order; a
        // null value prints as "null".
        for (Map.Entry<String, String> entry : contentText.entrySet()) {
            String text = entry.getKey() + "=" + entry.getValue();
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(Color.BLACK);
            textLinear.addView(textView);
            Log.e("JZSDK",text);
        }
    }

    @Override
    void handleUIMessage(Message msg) {
        if(msg.what == 0){
            // SDKAPPID and PF come from the app's meta-data bundle; together with the SDK order id
            // they identify the order to pay.
            String sdkappid = JZSDK.getInstance().getMetaData().getString("SDKAPPID");
            String pf = JZSDK.getInstance().getMetaData().getString("PF");
            String orderID = jzOrder.getSdk_orderid();
            JZGameManager.getInstance().payDefaultChannel(sdkappid,pf,orderID,new DefaultCallback() {
                @Override
                public void onSuccess() {
                    Log.e("JZSDK","default pay success");
                    // Success reports the SDK order id, the game's order id and the extension,
                    // then reports state "2" for the SDK order.
                    JZSDK.getInstance().onPaySuccess(jzOrder.getSdk_orderid(),jzOrder.getCp_orderid(),jzOrder.getExtension());
                    JZGameManager.getInstance().reportPayState(jzOrder.getSdk_orderid(),"2");
                }

                @Override
                public void onFailed() {
                    Log.e("JZSDK","default pay falied");
                    // Failure reports the game's order id and state "1", the same as the
                    // failure-button path below.
                    JZSDK.getInstance().onPayFailed(jzOrder.getCp_orderid(),"支付失败","");
                    JZGameManager.getInstance().reportPayState(jzOrder.getSdk_orderid(),"1");
                }
            });
        }else{
            Log.e("JZSDK","default pay falied");
            JZSDK.getInstance().onPayFailed(jzOrder.getCp_orderid(),"支付失败","");
            JZGameManager.getInstance().reportPayState(jzOrder.getSdk_orderid(),"1");
        }
    }

    @Override
    public void onClick(View view) {
        Button button = (Button)view;
        String text = button.getText().toString();
        // The click only picks the value of what: 0 for the success label and 1 for anything else.
        // The actual work runs later in handleUIMessage.
        Message message = uiHandler.obtainMessage();
        if(text.equals("成功")){
            message.what = 0;
        }else {
            message.what = 1;
        }
        // The dialog is dismissed before the message is sent, so it is already gone when the
        // payment call starts.
        dismiss();
        uiHandler.sendMessage(message);
    }

    public void show(PayParams data, JZOrder jzOrder){
        this.data = data;
        this.jzOrder = jzOrder;
        // textLinear is null until the first onCreate, and initContent lists the params itself
        // then, so only later shows need this call.
        if(textLinear!=null){
            listParams();
        }
        super.show();
    }
}
