/*
 * Signs in with a phone number and password. onClick checks both fields locally, and only then
 * does login post them. A reply with err 0 is saved through AppConfig.saveUserInfo and closes the
 * screen; any other reply or a network failure is shown in the warning line.
 */
package com.tormeren.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.Logger;
import com.tormeren.config2.RequestSender;
import com.tormeren.config2.ResponseHandler;
import com.game.motionelf.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录Activity: 手机号和密码登录, 成功后保存用户信息
 */
public class Activity_User_Login extends Activity implements View.OnClickListener {
    //警告信息
    TextView mWarningText;

    //手机号以及密码输入框
    EditText mEditTextPhoneAccount, mEditTextPhonePassword;

    /**
     * 登录
     */
    private void login() {
        // Both values are trimmed, the same way onClick trimmed them when validating.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mEditTextPhoneAccount.getText().toString().trim());
        params.put("password", mEditTextPhonePassword.getText().toString().trim());
        // The anonymous ResponseHandler overrides onResponse and onError, so the outcome is
        // handled here on the activity.
        RequestSender.send("https://passport.account.example/Account/login",
                "https://passport.account.example/Account/login", params,
                new ResponseHandler(getApplicationContext(), ResponseHandler.responseListener, ResponseHandler.errorListener) {
                    @Override
                    public void onResponse(String response) {
                        Logger.log("response: " + response);
                        try {
                            // getInt throws if "err" is missing or not numeric. The catch below
                            // only prints the exception, so such a reply leaves the screen open
                            // with no warning shown.
                            JSONObject json = new JSONObject(response);
                            if (json.getInt("err") == 0) {
                                // The reply holds "result", the shape that AppConfig.loadUserInfo reads.
                                AppConfig.saveUserInfo(response);
                                AppHelper.showToast("登录成功");
                                finish();
                            } else {
                                // optString yields an empty string when "msg" is absent, which
                                // shows an empty warning line.
                                showWarning(json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        showWarning("网络异常");
                    }
                });
    }

    /**
     * Shared by the local checks and the server replies; the warning stays visible until a login
     * attempt passes the checks.
     */
    final void showWarning(String text) {
        mWarningText.setVisibility(View.VISIBLE);
        mWarningText.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back:
                finish();
                break;
            //登录
            case R.id.login:
                // The checks run in order and stop at the first failure. For example, an 11-digit
                // number with a 7-character password shows only the password warning.
                if (mEditTextPhoneAccount.getText().toString().trim().length() != 11) {
                    showWarning("手机号输入有误");
                } else if (mEditTextPhonePassword.getText().toString().trim().length() < 8) {
                    showWarning("密码不能少于8位");
                } else {
                    // Hiding the warning first means an earlier message does not stay on screen
                    // while the request is pending.
                    mWarningText.setVisibility(View.GONE);
                    login();
                }
                break;
            //注册
            case R.id.register:
                startActivity(new Intent(this, Activity_User_Register.class));
                break;
            //忘记密码
            case R.id.forget_password:
                startActivity(new Intent(this, Activity_User_Forget_Password.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_user_login);

        // One listener handles every clickable view by switching on its id in onClick.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        mWarningText = (TextView) findViewById(R.id.warning);
        mEditTextPhoneAccount = (EditText) findViewById(R.id.et_phone_account);
        mEditTextPhonePassword = (EditText) findViewById(R.id.et_phone_password);
    }
}
