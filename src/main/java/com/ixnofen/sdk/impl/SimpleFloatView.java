/*
 * A draggable overlay button: a singleton 45x45 dp TextView, white with rounded corners and a
 * two-line gray label, shown as its own WindowManager window above other apps. One touch listener
 * handles the whole gesture. Dragging moves the window; a release within 5 px of the press calls
 * the ClickListener; any longer release snaps the window to the left or right edge, depending on
 * which half of the screen it ended on. The first show() adds the window and later calls only make
 * it visible; hide() keeps it attached; destroy() detaches it so the next show() adds it again.
 */
package com.ixnofen.sdk.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixnofen.sdk.JZSDK;

/**
 * 悬浮窗
 */
public class SimpleFloatView extends TextView {
    /**
     * Set on the first getInstance() call and kept for later calls, so every caller shares one
     * window.
     */
    public static SimpleFloatView instance;

    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    /**
     * Half the screen width in pixels at construction, computed with integer division (1081 px
     * gives 540); the release handler compares against it to choose the edge.
     */
    private float midWidth;
    /**
     * Pixels per dp, rounded to the nearest whole number: density 2.75 gives (int)(3.25) = 3, so
     * the 45 dp sides become 135 px.
     */
    private int dp;
    private ClickListener clickListener;

    /**
     * Tracks whether the view is attached to wm, so show() calls addView only once and destroy()
     * lets a later show() attach it again.
     */
    private boolean isAdd = false;

    private SimpleFloatView(Context context) {
        super(context);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        midWidth = dm.widthPixels / 2;
        dp = (int) (1 * dm.density + 0.5F);

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // Keys go to the window underneath and touches outside the 45x45 view pass through.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With this gravity, x is measured from the left edge and y from the vertical centre, so y
        // = 0 keeps the button mid-height.
        wmParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        wmParams.width = 45 * dp;
        wmParams.height = 45 * dp;
        wmParams.format = PixelFormat.RGBA_8888;
        // Android 8.0 起使用 TYPE_APPLICATION_OVERLAY，之前使用 TYPE_SYSTEM_ALERT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        initBackground();
        initText();
        initOnTouchListener();
    }

    /**
     * The view is built from JZSDK's context on the first call only; later calls ignore any change
     * to that context.
     */
    public static SimpleFloatView getInstance() {
        if (instance == null) {
            synchronized (SimpleFloatView.class) {
                if (instance == null) {
                    instance = new SimpleFloatView(JZSDK.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    //初始化背景
    private void initBackground() {
        // setBackground exists only from API 16, so older devices get a flat white fill without
        // rounded corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.WHITE);
            gd.setCornerRadius(5 * dp);
            gd.setStroke(1 * dp, Color.WHITE);
            setBackground(gd);
        } else {
            setBackgroundColor(Color.WHITE);
        }


    }

    //初始化文字
    private void initText() {
        setText("账号\n行为");
        setTextColor(Color.GRAY);
        setGravity(Gravity.CENTER);
    }

    //初始化触摸事件
    private void initOnTouchListener() {
        this.setOnTouchListener(new View.OnTouchListener() {
            // These fields live in the listener and carry state between the events of one gesture:
            // the pointer's raw position and the window's position, both taken at ACTION_DOWN.
            int lastX = 0, lastY = 0;
            int paramX = 0, paramY = 0;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: { // 按下
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        // The window position is saved at press, so each move sets the window from
                        // the press point instead of adding up small deltas.
                        paramX = wmParams.x;
                        paramY = wmParams.y;
                        break;
                    }
                    case MotionEvent.ACTION_UP: { // 抬起
                        float x = event.getRawX();
                        int offsetX = (int) event.getRawX() - lastX;
                        int offsetY = (int) event.getRawY() - lastY;
                        // Movement under 5 px on both axes counts as a tap: a release 3 px right
                        // and 4 px down clicks, while 6 px right snaps the window.
                        if (Math.abs(offsetX) < 5 && Math.abs(offsetY) < 5) {
                            // 点击
                            clickListener.onClick();
                        } else {
                            // 移动
                            if (x > midWidth) {
                                lastX = (int) (midWidth * 2);
                            } else {
                                lastX = 0;
                            }
                            wmParams.x = lastX;
                            wm.updateViewLayout(v, wmParams);//刷新
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: { // 拖动
                        int offsetX = (int) event.getRawX() - lastX;
                        int offsetY = (int) event.getRawY() - lastY;
                        // Example: press at raw (100, 500) with the window at (0, 0), then move to
                        // (160, 520); the window moves to (60, 20).
                        wmParams.x = paramX + offsetX;
                        wmParams.y = paramY + offsetY;
                        wm.updateViewLayout(v, wmParams);//刷新
                        break;
                    }
                }
                // Consuming every event keeps MOVE and UP events coming after DOWN; clicks are
                // detected only through the ClickListener.
                return true;
            }
        });
    }

    /**
     * Must be set before the first tap, because ACTION_UP calls the listener without a null check.
     */
    public void setClickListener(ClickListener l) {
        clickListener = l;
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    /**
     * A re-show after hide() only restores visibility, so the window keeps its last position.
     */
    public void show() {
        if (!isAdd) {
            wm.addView(SimpleFloatView.this, wmParams);
            isAdd = true;
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Removes the window; the next show() attaches it again.
     */
    public void destroy() {
        wm.removeView(SimpleFloatView.this);
        isAdd = false;
    }

    /**
     * Called on the release of a tap, not on a drag.
     */
    public interface ClickListener {
        void onClick();
    }
}
