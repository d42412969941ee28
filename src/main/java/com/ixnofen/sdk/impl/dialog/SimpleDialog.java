/*
 * Base class for the test dialogs. onCreate works out the pixel size of one dp and the two shared
 * colours. It then builds a vertical LinearLayout through the overridden setContentView: a title
 * and divider, the subclass's initContent body, then a row with a failure button and a success
 * button. The window has no title bar, a rounded white background and a width of 300 dp, and it
 * stays open on outside touches. Subclasses react to the buttons by overriding onClick or the
 * empty hooks, and can queue work to handleUIMessage through a handler bound to the main looper.
 */
package com.ixnofen.sdk.impl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class SimpleDialog extends Dialog implements View.OnClickListener{
    private String title;

    public static String LOGIN_TITLE = "九尊sdk登录";
    public static String PAY_TITLE = "九尊支付";
    public static String AGREEMENT_TITLE = "用户协议与隐私政策";
    public static String ACTION_TITLE = "九尊账号";
    public static String ENSURE = "确认";

    /**
     * Used to build every child view and to read the display density.
     */
    final Context context;
    /**
     * Created in onCreate, so it is null until the dialog is first shown.
     */
    UIHandler uiHandler;
    @Override
    public void setContentView(View view){
        // The view passed here must be a LinearLayout, or the cast throws ClassCastException;
        // onCreate passes a new empty one.
        LinearLayout contentView = (LinearLayout) view;
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER; //设置对其方式
        contentView.setLayoutParams(params);
        // Children are appended in this order, so the title sits on top and the buttons at the
        // bottom. initContent can use dp and the colours because onCreate has set them already.
        initTitle(context,contentView); //第一步 head
        initContent(context,contentView); //第二步 body
        initBottom(context,contentView); //第三步 bottom

        // 设置去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置窗体宽
        Window dialogWindow = getWindow();
        // The no-title request above has to come before super.setContentView at the end, because
        // Android rejects window features requested after content is added.
        if(dialogWindow!=null){
            LinearLayout.LayoutParams dialogWindowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.getDecorView().setLayoutParams(dialogWindowLayoutParams);
            // 设置圆角
            GradientDrawable gd = new GradientDrawable();
            // dp holds pixels per dp, so at density 3 the corner radius is 24 px and the width set
            // below is 900 px.
            gd.setCornerRadius(dp*8);
            gd.setColor(Color.WHITE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                dialogWindow.setBackgroundDrawable(gd);
            }
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = dp*300; // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度

            dialogWindow.setAttributes(lp);
        }
        // 触摸弹框外不消失
        setCanceledOnTouchOutside(false);
        super.setContentView(contentView);
    }


    /**
     * Adds the title text and a grey divider one dp high; the divider's MATCH_PARENT width lets it
     * span the dialog.
     */
    void initTitle(Context context,LinearLayout contentView){
        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(20);
        LinearLayout.LayoutParams titleTvLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTvLinearParams.gravity = Gravity.CENTER;
        titleTvLinearParams.topMargin = 10*dp;
        titleTvLinearParams.bottomMargin = 10*dp;
        titleTv.setLayoutParams(titleTvLinearParams);
        contentView.addView(titleTv);

        View line = new View(context);
        line.setBackgroundColor(GrayColor);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParams.height = dp;
        lineParams.bottomMargin = 10*dp;
        line.setLayoutParams(lineParams);
        contentView.addView(line);

    }

    /**
     * Both buttons have weight 1, so they split the row evenly. The dialog is their click listener
     * and tells them apart by their labels.
     */
    private void initBottom(Context context,LinearLayout contentView){
        LinearLayout btnLinearLayout = new LinearLayout(context);
        btnLinearLayout.setGravity(Gravity.CENTER);
        btnLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLinearLayout.setPadding(10*dp,10*dp,10*dp,10*dp);
        LinearLayout.LayoutParams btnLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        btnLinearLayoutParams.height = 60*dp;
        btnLinearLayout.setLayoutParams(btnLinearLayoutParams);

        Button btnFailed = new Button(context);
        btnFailed.setText("失败");
        btnFailed.setTextColor(Color.parseColor("#888888"));
        LinearLayout.LayoutParams btnFailedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        btnFailedParams.rightMargin = 5*dp;
        btnFailed.setLayoutParams(btnFailedParams);

        Button btnSuccess = new Button(context);
        btnSuccess.setText("成功");
        btnSuccess.setTextColor(Color.parseColor("#888888"));
        LinearLayout.LayoutParams btnSuccessParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        btnSuccess.setLayoutParams(btnSuccessParams);

        shapeSolid(btnFailed,GrayColor,GrayColor);
        shapeSolid(btnSuccess,BlueColor,BlueColor);

        btnLinearLayout.addView(btnFailed);
        btnLinearLayout.addView(btnSuccess);
        contentView.addView(btnLinearLayout);

        btnFailed.setOnClickListener(this);
        btnSuccess.setOnClickListener(this);

    }
    abstract void initContent(Context context,LinearLayout contentView);
    SimpleDialog(Context context,String title) {
        super(context);
        this.title = title;
        this.context = context;
    }
    /**
     * Stay zero until onCreate fills them in; dp is the rounded pixel count of one
     * density-independent pixel and scales every size.
     */
    int dp,GrayColor;
    int BlueColor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dp = dp2px(context);
        // dp and the colours are set before the setContentView call below, because the layout code
        // reads them.
        uiHandler = new UIHandler(this);

        GrayColor = Color.parseColor("#cccccc");
        BlueColor = Color.parseColor("#87ceeb");

        setContentView(new LinearLayout(context));

    }

    void shapeSolid(View v,int strokeColor,int fillColor){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fillColor);
            gd.setCornerRadius(4*dp);
            gd.setStroke(1*dp, strokeColor);
            v.setBackground(gd);
        }
    }

    /**
     * A static class with an explicit owner; it handles messages on the main looper whichever
     * thread sends them.
     */
    static class UIHandler extends Handler {
        SimpleDialog owner;
        UIHandler(SimpleDialog owner){
            super(Looper.getMainLooper());
            this.owner = owner;
        }
        @Override
        public void handleMessage(Message msg) {
            if(owner!=null)
                owner.handleUIMessage(msg);
        }
    }

    /**
     * An empty hook that UIHandler calls on the main thread; subclasses override it to run work
     * queued by their click handlers.
     */
    void handleUIMessage(Message msg) {
    }

    void clickBtnFailed() {
    }

    void clickBtnSuccess() {
    }

    /**
     * The button's text tells which of the two was pressed; the dialog closes either way.
     */
    @Override
    public void onClick(View view) {
        // Any other label, including an empty one, counts as failure.
        if (((Button) view).getText().toString().equals("成功")) {
            clickBtnSuccess();
        } else {
            clickBtnFailed();
        }
        dismiss();
    }

    private int dp2px(Context context){
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the density to the nearest whole pixel: density 2.75 gives (int)(2.75 + 0.5) = 3,
        // and density 1.5 gives 2.
        return (int) (1 * scale + 0.5f);
    }
}
