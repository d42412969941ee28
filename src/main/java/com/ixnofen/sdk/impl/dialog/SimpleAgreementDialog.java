/*
 * A consent dialog for the user agreement and privacy terms. Its text holds two clickable spans,
 * and each opens a web page with an ACTION_VIEW intent started from the JZSDK context. Agreeing
 * saves isAgree = true in the "accountPolicies" preferences, then passes the stored extension to
 * jzInitNotifier.onSuccess. Declining opens EnsureAgainDialog: agreeing there does the same as
 * agreeing here, and declining reports exit to JZSDK and finishes its activity. Use
 * show(JzInitNotifier, String), because agreeing without a notifier throws.
 */
package com.ixnofen.sdk.impl.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.notifier.JzInitNotifier;

public class SimpleAgreementDialog extends SimpleDialog {

    /**
     * Stored by show() and passed back unchanged to the notifier on agreement.
     */
    private String extension;

    private JzInitNotifier jzInitNotifier;

    public SimpleAgreementDialog(Context context, String content) {
        super(context, content);
    }

    @Override
    public void initTitle(Context context, LinearLayout contentLinear) {
        super.initTitle(context, contentLinear);
        // Removes the child at index 1 of contentLinear, so it relies on super.initTitle having
        // added at least two children.
        contentLinear.removeViewAt(1);
    }

    @Override
    void initContent(Context context, LinearLayout linearLayout) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams txtLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(txtLinearParams);
        textView.setTextColor(Color.parseColor("#777777"));
        textView.setPadding(10 * dp, 0, 10 * dp, 0);

        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append("我们非常重视您的个人信息与隐私保护，为了更好地保障您的个人权益，在您使用前，请务必阅读我们的《用户协议》和《隐私条款》。\n\n");
        text.append("如果您同意此协议，请点击\"同意并继续\"，开始游戏。");

        ClickableSpan accountAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 用户协议
                String url = "http://m.gamevendor.example/ht/xl/termofservice.html";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                JZSDK.getInstance().getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Calling super first keeps the span's link colour; only the underline is then
                // removed.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacyPolicies = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 隐私政策
                String url = "http://m.gamevendor.example/ht/xl/privacy.html";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                JZSDK.getInstance().getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // 设置超链接
        text.setSpan(accountAgreement, 46, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(privacyPolicies, 53, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置超链接颜色
        text.setSpan(new ForegroundColorSpan(BlueColor), 46, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(BlueColor), 53, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(text);
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        linearLayout.addView(textView);
    }

    @Override
    void clickBtnFailed() {
        // 不同意
        EnsureAgainDialog ensureAgainDialog = new EnsureAgainDialog(this.context, SimpleDialog.ENSURE);
        ensureAgainDialog.show();
    }

    @Override
    void clickBtnSuccess() {
        // 同意并继续
        if (jzInitNotifier == null) {
            throw new NullPointerException("jzInitNotifier is null");
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("accountPolicies", Context.MODE_PRIVATE);
        // apply() writes the flag asynchronously; the key and file name must match the same write
        // in EnsureAgainDialog.
        sharedPreferences.edit().putBoolean("isAgree", true).apply();

        jzInitNotifier.onSuccess(extension);
    }

    /**
     * Sets the notifier and extension before showing, so either agree button can use them.
     */
    public void show(JzInitNotifier jzInitNotifier, String extension) {
        this.jzInitNotifier = jzInitNotifier;
        this.extension = extension;

        super.show();
    }

    /**
     * An inner class, so its agree button can reach the outer dialog's notifier and extension.
     */
    class EnsureAgainDialog extends SimpleDialog {
        EnsureAgainDialog(Context context, String content) {
            super(context, content);
        }

        /**
         * Left empty so the confirmation dialog has no title.
         */
        @Override
        public void initTitle(Context context, LinearLayout contentLinear) {
        }

        @Override
        void initContent(Context context, LinearLayout linearLayout) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams txtLinearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(txtLinearParams);
            textView.setTextColor(Color.parseColor("#777777"));
            textView.setPadding(10 * dp, 30 * dp, 10 * dp, 10 * dp);
            textView.setText("不同意此协议，我们将无法为您提供服务，并将立即退出游戏。");
            linearLayout.addView(textView);
        }

        @Override
        void clickBtnFailed() {
            // 退出游戏
            JZSDK.getInstance().onExitSuccess();
            JZSDK.getInstance().getContext().finish();
        }

        @Override
        void clickBtnSuccess() {
            // 同意并继续
            if (SimpleAgreementDialog.this.jzInitNotifier == null) {
                throw new NullPointerException("jzInitNotifier is null");
            }

            SharedPreferences sharedPreferences = context.getSharedPreferences("accountPolicies", Context.MODE_PRIVATE);
            sharedPreferences.edit().putBoolean("isAgree", true).apply();

            SimpleAgreementDialog.this.jzInitNotifier.onSuccess(SimpleAgreementDialog.this.extension);
        }
    }
}
