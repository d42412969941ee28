/*
 * Login dialog. Its body holds an editable user id, prefilled from the "defaultUser" preferences,
 * and a fixed password field that cannot take focus. The success button queues a message whose
 * handler saves the id, sends it to JZGameManager for authentication and forwards the outcome to
 * JZSDK. The failure button reports login failure directly, and the dialog closes after either
 * button.
 */
package com.ixnofen.sdk.impl.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnofen.sdk.JZSDK;
import com.ixnofen.sdk.notifier.AuthLoginNotifier;
import com.ixnofen.sdk.plugin.JZGameManager;
import com.ixnofen.sdk.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class SimpleLoginDialog extends SimpleDialog {


    /**
     * The only field read back later, by handleUIMessage; initContent sets it during the first
     * onCreate.
     */
    private EditText edit;

    public SimpleLoginDialog(Context context,String title) {
        super(context,title);
    }

    @Override
    public void initContent(Context context, LinearLayout contentView){
        edit = new EditText(context);
        edit.setHeight(30*dp);
        edit.setPadding(5*dp,dp,5*dp,dp);
        LinearLayout.LayoutParams edtUserParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置外部边距
        edtUserParams.bottomMargin = 10*dp;
        edtUserParams.leftMargin = 10*dp;
        edtUserParams.rightMargin = 10*dp;
        edit.setLayoutParams(edtUserParams);
        edit.setTextColor(GrayColor);

        // Preferences are read only when the content is built; later shows keep whatever text the
        // field already holds.
        SharedPreferences defaultUser = context.getSharedPreferences("defaultUser", Context.MODE_PRIVATE);
        String userId = defaultUser.getString("userId", "");
        edit.setText(userId);

        EditText passwordNameEdt = new EditText(context);
        passwordNameEdt.setHeight(30*dp);
        passwordNameEdt.setPadding(5*dp,dp,5*dp,dp);
        LinearLayout.LayoutParams edtPwdParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置外部边距
        edtPwdParams.leftMargin = 10*dp;
        edtPwdParams.rightMargin = 10*dp;
        passwordNameEdt.setLayoutParams(edtPwdParams);
        passwordNameEdt.setText("默认密码");
        passwordNameEdt.setTextColor(GrayColor);
        passwordNameEdt.setFocusable(false);//默认密码

        shapeSolid(edit,GrayColor,Color.WHITE);
        shapeSolid(passwordNameEdt,GrayColor,Color.WHITE);

        contentView.addView(edit);
        contentView.addView(passwordNameEdt);
    }

    @Override
    void handleUIMessage(Message msg) {
        // Runs on the main looper after the click. The id is sent exactly as typed, so an empty
        // field sends an empty userId.
        Map<String,String> map = new HashMap<>();
        String userId = edit.getText().toString();
        map.put("userId",userId);
        SharedPreferences defaultUser = context.getSharedPreferences("defaultUser", Context.MODE_PRIVATE);
        // The id is stored before authentication, so the next time the content is built it is
        // prefilled, even if this login fails.
        defaultUser.edit().putString("userId",userId).apply();
        JZGameManager.getInstance().authIxnoFenService(JZSDK.getInstance().getContext(), map, new AuthLoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                JZSDK.getInstance().onLoginSuccess(userInfo); //统一处理登录回调
            }

            @Override
            public void onFailed(int i, Throwable throwable) {
                JZSDK.getInstance().onLoginFailed("聚合验证或请求失败","");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Overrides the base onClick, so the empty base hooks are never called here. The cast
        // assumes that only the two bottom buttons use this listener.
        Button button = (Button)view;
        String text = button.getText().toString();
        if(text.equals("成功")){
            // Authentication goes through the handler queue, so the dismiss call below runs before
            // it starts.
            uiHandler.sendMessage(uiHandler.obtainMessage());
        }else {
            JZSDK.getInstance().onLoginFailed("login failed","");
            Toast.makeText(context,"登录失败，如果登录界面没有登录按钮，你应该重新拉起登录",Toast.LENGTH_LONG).show();
            Log.e("JZSDK","登录失败，如果登录界面没有登录按钮，你应该重新拉起登录");
        }
        dismiss();
    }

}
