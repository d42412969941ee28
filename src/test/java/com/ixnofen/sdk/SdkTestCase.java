package com.ixnofen.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixnofen.example.ExampleActivity;
import com.ixnofen.example.ExampleRun;
import com.ixnofen.jzservice.JZServiceStandIn;
import com.ixnofen.sdk.guopan.GuoPanSDK;
import com.ixnofen.sdk.impl.SimpleFloatView;
import com.ixnofen.sdk.impl.SimpleRecord;
import com.ixnofen.sdk.plugin.JZGameManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the example game against the JZ service stand-in, each test with fresh SDK singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected JZServiceStandIn service;
    protected ActivityController<ExampleActivity> controller;
    protected ExampleActivity activity;

    /**
     * Also called partway through a test to simulate a restart; shared preferences and meta-data
     * are left untouched.
     */
    @Before
    public void resetSdk() throws Exception {
        clearStatic(JZSDK.class, "instance");
        clearStatic(GuoPanSDK.class, "_instance");
        clearStatic(JZGameManager.class, "instance");
        SimpleFloatView.instance = null;
        // Every public field of SimpleRecord is taken as a static int counter, since setInt is
        // called with a null instance.
        for (Field field : SimpleRecord.class.getFields()) {
            field.setInt(null, 0);
        }
        service = ExampleRun.startService();
    }

    /**
     * Reaches private static singleton fields by name, so renaming one breaks every test.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * The package's live meta-data bundle: puts here change what the SDK reads on the next launch.
     */
    protected static Bundle metaData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
    }

    /**
     * Stores the player's consent, as the agreement dialog does, so that init needs no dialog.
     */
    protected static void agreed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("accountPolicies", Context.MODE_PRIVATE)
                .edit().putBoolean("isAgree", true).commit();
    }

    /**
     * setup() drives the new activity through create, start and resume before returning.
     */
    protected void launch() {
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        activity = controller.get();
    }

    protected String callbacks() {
        // The callback log is the last child of the content layout, and the tests read every SDK
        // callback from its text.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString();
    }

    protected void awaitCallback(String text) {
        await(() -> callbacks().contains(text), "callback " + text + " in\n" + callbacks());
    }

    protected void await(BooleanSupplier condition, String what) {
        // Polls every 5 ms, idling the main looper each round, and fails once more than 5000 ms
        // have passed.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected Dialog awaitDialog(String text) {
        // Looks only at the latest dialog and only while it shows, so an older dialog with the
        // same text is never returned.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ExampleRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), "dialog " + text);
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(Dialog dialog) {
        return String.join("\n", ExampleRun.texts(dialog.getWindow().getDecorView()));
    }

    /**
     * The click runs synchronously; idling afterwards flushes posted work such as a dialog it
     * opens.
     */
    protected void press(String text) {
        find(activity.getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void press(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * findViewsWithText matches substrings, so the equality check picks the button whose label is
     * exactly the text; non-buttons never match.
     */
    private static View find(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Waits for the service to get the report at path whose field has the value.
     */
    protected Map<String, String> awaitReport(String path, String field, String value) {
        // A report matches by its path entry and one field, and the first match in arrival order
        // is returned.
        await(() -> findReport(path, field, value) != null, path + " report with " + field + "=" + value + " in " + service.reports);
        return findReport(path, field, value);
    }

    private Map<String, String> findReport(String path, String field, String value) {
        for (Map<String, String> report : service.reports) {
            if (path.equals(report.get("path")) && value.equals(report.get(field))) {
                return report;
            }
        }
        return null;
    }
}
