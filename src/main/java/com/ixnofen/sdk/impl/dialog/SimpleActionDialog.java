/*
 * A SimpleDialog that lists the SimpleRecord call counters, one "name=count" row each, in a
 * fixed-height list under a caption. Each show() rebuilds the rows from the counters' current
 * values and then shows the dialog. The "failed" button runs the switch-account callback and the
 * "success" button runs the logout callback. Both callbacks must be set before their button is
 * pressed.
 */
package com.ixnofen.sdk.impl.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnofen.sdk.impl.SimpleRecord;

import java.util.ArrayList;

public class SimpleActionDialog extends SimpleDialog {

    /**
     * The row strings behind the adapter; show() clears and refills this list.
     */
    private ArrayList<String> list = new ArrayList<>();

    private onSwitchAccount onSwitchAccount;

    private onLogoutAccount onLogoutAccount;

    /**
     * 适配器
     */
    private BaseAdapter adapter = new BaseAdapter() {
        // The adapter reads list directly, so what it displays changes only after show() refills
        // list and calls notifyDataSetChanged().
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new TextView with default styling for every row.
            TextView textView = new TextView(SimpleActionDialog.this.context);
            textView.setText(list.get(position));
            return textView;
        }
    };

    public SimpleActionDialog(Context context, String content) {
        super(context, content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A tap outside the dialog closes it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    void initContent(Context context, LinearLayout linearLayout) {
        // The caption is added to linearLayout before the list, so it sits above it.
        ListView listView = new ListView(context);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fixed at 100 dp, so the 18 rows scroll inside this height (300 px when dp is 3).
        listParams.height = 100 * dp;
        listView.setLayoutParams(listParams);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setPadding(10 * dp, 0, 10 * dp, 0);

        LinearLayout textLinear = new LinearLayout(context);
        textLinear.setOrientation(LinearLayout.VERTICAL);

        TextView desc = new TextView(context);
        desc.setText("接口调用次数情况：");
        desc.setTextColor(Color.BLACK);
        desc.setPadding(10 * dp,0,10*dp,0);
        textLinear.addView(desc);

        linearLayout.addView(textLinear);
        linearLayout.addView(listView);
    }


    @Override
    void clickBtnFailed() {
        // 切换账号
        onSwitchAccount.onSwitch();
    }

    @Override
    void clickBtnSuccess() {
        // 注销账号
        onLogoutAccount.onLogout();
    }

    @Override
    public void show() {
        // Clearing first stops repeated shows from piling up duplicate rows; the values are a
        // snapshot and do not update while the dialog stays open.
        list.clear();

        list.add("onActivityResult=" + SimpleRecord.onActivityResult);
        list.add("onSaveInstanceState=" + SimpleRecord.onSaveInstanceState);
        list.add("onRestoreInstanceState=" + SimpleRecord.onRestoreInstanceState);
        list.add("onCreate=" + SimpleRecord.onCreate);
        list.add("onStart=" + SimpleRecord.onStart);
        list.add("onPause=" + SimpleRecord.onPause);
        list.add("onResume=" + SimpleRecord.onResume);
        list.add("onNewIntent=" + SimpleRecord.onNewIntent);
        list.add("onStop=" + SimpleRecord.onStop);
        list.add("onDestroy=" + SimpleRecord.onDestroy);
        list.add("onRestart=" + SimpleRecord.onRestart);
        list.add("onBackPressed=" + SimpleRecord.onBackPressed);
        list.add("onRequestPermissionsResult=" + SimpleRecord.onRequestPermissionsResult);
        list.add("onConfigurationChanged=" + SimpleRecord.onConfigurationChanged);
        list.add("init=" + SimpleRecord.init);
        list.add("login=" + SimpleRecord.login);
        list.add("pay=" + SimpleRecord.pay);
        list.add("submitRoleInfo=" + SimpleRecord.submitRoleInfo);
        // The adapter is notified before super.show(), so the list has the new rows when it is
        // first drawn.
        adapter.notifyDataSetChanged();

        super.show();
    }

    public void setOnSwitchAccount(onSwitchAccount onSwitchAccount) {
        this.onSwitchAccount = onSwitchAccount;
    }

    public void setOnLogoutAccount(onLogoutAccount onLogoutAccount) {
        this.onLogoutAccount = onLogoutAccount;
    }

    public interface onSwitchAccount {
        void onSwitch();
    }

    public interface onLogoutAccount {
        void onLogout();
    }
}
