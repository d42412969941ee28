/*
 * Routes pay requests from the IPay interface to the shared GuoPanSDK instance, together with the
 * Activity kept since construction. It supplies no order extension and reports every method name
 * as supported.
 */
package com.ixnofen.sdk.guopan;

import android.app.Activity;

import com.ixnofen.sdk.IPay;
import com.ixnofen.sdk.PayParams;

/**
 * 类描述：国判支付类
 *
 */
public class GuoPanPay implements IPay {

    private Activity mActivity;

    public GuoPanPay(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void pay(PayParams data) {
        GuoPanSDK.getInstance().pay(mActivity,data);
    }

    @Override
    public String getOrderExtension() {
        return null;
    }

    @Override
    public boolean isSupportMethod(String name) {
        return true;
    }
}
