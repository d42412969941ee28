package com.ixnofen.example;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnofen.jzservice.JZServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the example game under Robolectric against the JZ service stand-in and prints
 * what the screen shows. README: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // The service starts before the activity, so any request made during setup finds it
        // listening.
        startService();
        // setup() runs create, start and resume, so init and the forwarded lifecycle calls all
        // happen here.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Requests answer on their own threads and post to the main looper, which only runs when
        // it is idled.
        settle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("dialog", texts(dialog.getWindow().getDecorView()));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        print("activity", texts(activity.getWindow().getDecorView()));
    }

    /**
     * Starts the JZ service stand-in where the example's meta-data points, for the example's game.
     */
    public static JZServiceStandIn startService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // These are the same three meta-data keys that JZGameManager reads, so requests reach this
        // service.
        return JZServiceStandIn.start(metaData.getString("JZ_SERVER_URL"), metaData.getString("SDKAPPID"), metaData.getString("PF"));
    }

    /**
     * Lets the service's answers arrive and the main thread handle them.
     */
    private static void settle(long millis) throws InterruptedException {
        // Idles the main looper every 20 ms until the time is up; 1500 ms gives about 75 rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * The texts of a view and its children, in screen order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Buttons are TextViews, so their labels are listed too; visibility is checked on each
        // view alone.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void print(String where, List<String> texts) {
        System.out.println("---- " + where + " ----");
        for (String text : texts) {
            System.out.println(text.trim());
        }
    }
}
