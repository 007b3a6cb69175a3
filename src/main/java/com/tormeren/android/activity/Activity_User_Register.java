/*
 * Registers an account in two requests. A captcha image is loaded for this device's id;
 * sendVerificationCode sends the phone number, the captcha answer and that same id to get an SMS
 * code; register then sends the phone number, SMS code and password. refreshState only recolours
 * the confirm button from field lengths, while onClick runs its own trimmed checks before each
 * request. The text watchers are built in onCreate and handed this activity. On a successful
 * registration the login screen opens and this one closes.
 */
package com.tormeren.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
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
 * 注册Activity: 图形验证码 -> 短信验证码(registerStepOne) -> 设置密码(registerStepTwo), 成功后回到登录
 */
public class Activity_User_Register extends Activity implements View.OnClickListener {
    //验证码和密码输入框的背景, 图标以及清空按钮, 由RegisterCodeTextWatcher和RegisterPasswordTextWatcher更新
    View codeContainer, codeIcon, codeClearButton;
    /**
     * The container, icon and clear-button views are package-visible, so the text watchers that
     * receive this activity can reach them.
     */
    View passwordContainer, passwordIcon, passwordClearButton;

    TextView mWarningText, mSendCode, mConfirm;
    EditText mEditTextPhoneAccount, mEditTextPhoneGraphicCode, mEditTextPhoneVerificationCode, mEditTextPhonePassword;
    private ImageView mGetGraphicImage;

    /**
     * 加载图形验证码, 与sendVerificationCode的uuid相同
     */
    private void loadCaptcha() {
        // The captcha URL is the same for every load because the id does not change. Clearing the
        // memory cache keeps an earlier image from being shown again instead of a new one.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().displayImage("https://passport.account.example/validate/captcha?uuid="
                + AppHelper.getMacAddressFromInterface(), mGetGraphicImage);
    }

    /**
     * 注册按钮是否可用
     */
    final void refreshState() {
        // Any call hides the warning. The button turns blue only when all of these hold on
        // untrimmed lengths: phone 11, captcha 4, SMS code 6, password 8 to 16. A 7-character
        // password keeps it grey, but the colour does not block clicks.
        mWarningText.setVisibility(View.GONE);
        if (mEditTextPhoneAccount.getText().toString().length() == 11
                && mEditTextPhoneGraphicCode.getText().toString().length() == 4
                && mEditTextPhoneVerificationCode.getText().toString().length() == 6
                && mEditTextPhonePassword.getText().toString().length() > 7
                && mEditTextPhonePassword.getText().toString().length() < 17) {
            mConfirm.setBackgroundResource(R.drawable.bg_button_state_blue_5);
        } else {
            mConfirm.setBackgroundResource(R.drawable.bg_gray_5_stroke_gray);
        }
    }

    final void showWarning(String text) {
        mWarningText.setVisibility(View.VISIBLE);
        mWarningText.setText(text);
    }

    /**
     * 发送短信验证码
     */
    private void sendVerificationCode() {
        // The values are sent untrimmed, although onClick validated their trimmed lengths.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mEditTextPhoneAccount.getText().toString());
        params.put("captchaCode", mEditTextPhoneGraphicCode.getText().toString());
        params.put("uuid", AppHelper.getMacAddressFromInterface());
        // Disabling the button blocks repeat requests while one is pending. After success it stays
        // disabled and shows that the code was sent; an error reply, a parse failure or a network
        // error re-enables it.
        mSendCode.setEnabled(false);
        mSendCode.setText("获取中...");
        RequestSender.send("https://passport.account.example/Account/registerStepOne",
                "https://passport.account.example/Account/registerStepOne", params,
                new ResponseHandler(getApplicationContext(), ResponseHandler.responseListener, ResponseHandler.errorListener) {
                    @Override
                    public void onResponse(String response) {
                        Logger.log("response: " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getInt("err") == 0) {
                                mSendCode.setText("已发送");
                                // Returning here skips the re-enable steps below, so the button
                                // stays disabled.
                                return;
                            }
                            showWarning(json.optString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after an error reply (once its message is shown) or after a
                        // JSONException.
                        mSendCode.setEnabled(true);
                        mSendCode.setText("获取验证码");
                    }

                    @Override
                    public void onError(VolleyError error) {
                        showWarning("网络异常");
                        mSendCode.setEnabled(true);
                        mSendCode.setText("获取验证码");
                    }
                });
    }

    /**
     * 完成注册
     */
    private void register() {
        // The captcha and id are not part of this request; the SMS code stands for them.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mEditTextPhoneAccount.getText().toString());
        params.put("code", mEditTextPhoneVerificationCode.getText().toString());
        params.put("password", mEditTextPhonePassword.getText().toString());
        RequestSender.send("https://passport.account.example/Account/registerStepTwo",
                "https://passport.account.example/Account/registerStepTwo", params,
                new ResponseHandler(getApplicationContext(), ResponseHandler.responseListener, ResponseHandler.errorListener) {
                    @Override
                    public void onResponse(String response) {
                        Logger.log("response: " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getInt("err") == 0) {
                                AppHelper.showToast("注册成功");
                                // A new login screen is started before this one finishes, so the
                                // user lands on login rather than on whatever was under
                                // registration.
                                startActivity(new Intent(Activity_User_Register.this, Activity_User_Login.class));
                                finish();
                            } else {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.get_graphic_code:
                loadCaptcha();
                break;
            case R.id.send_verification_code:
                // The captcha answer must be exactly 4 characters after trimming before an SMS
                // code is requested.
                if (mEditTextPhoneAccount.getText().toString().trim().length() != 11) {
                    showWarning("手机号输入有误");
                } else if (mEditTextPhoneGraphicCode.getText().toString().trim().length() != 4) {
                    showWarning("系统验证码输入有误");
                } else {
                    sendVerificationCode();
                }
                break;
            case R.id.confirm:
                // The checks run in order and only the first failure shows. The captcha is not
                // checked again here, and the password must be 8 to 16 characters after trimming.
                if (mEditTextPhoneAccount.getText().toString().trim().length() != 11) {
                    showWarning("手机号输入有误");
                } else if (mEditTextPhoneVerificationCode.getText().toString().trim().length() != 6) {
                    showWarning("手机验证码输入有误");
                } else if (mEditTextPhonePassword.getText().toString().trim().length() < 8) {
                    showWarning("密码不能少于8位");
                } else if (mEditTextPhonePassword.getText().toString().trim().length() > 16) {
                    showWarning("密码不能多于16位");
                } else {
                    register();
                }
                break;
            // The clear buttons only empty their fields; any other reaction comes from the text
            // watchers.
            case R.id.phone_image_verification_code_clear:
                mEditTextPhoneVerificationCode.setText("");
                break;
            case R.id.phone_image_password_clear:
                mEditTextPhonePassword.setText("");
                break;
            case R.id.user_agreement:
                startActivity(new Intent(this, Activity_User_UserAgreement.class));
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
        setContentView(R.layout.activity_user_register);

        mWarningText = (TextView) findViewById(R.id.warning);
        mSendCode = (TextView) findViewById(R.id.send_verification_code);
        mConfirm = (TextView) findViewById(R.id.confirm);
        mGetGraphicImage = (ImageView) findViewById(R.id.get_graphic_code);
        mEditTextPhoneAccount = (EditText) findViewById(R.id.et_phone_account);
        mEditTextPhoneGraphicCode = (EditText) findViewById(R.id.et_phone_graphic_code);
        mEditTextPhoneVerificationCode = (EditText) findViewById(R.id.et_phone_verification_code);
        mEditTextPhonePassword = (EditText) findViewById(R.id.et_phone_password);

        codeContainer = findViewById(R.id.phone_view_verification_code);
        codeIcon = findViewById(R.id.phone_image_verification_code);
        codeClearButton = findViewById(R.id.phone_image_verification_code_clear);
        passwordContainer = findViewById(R.id.phone_view_password);
        passwordIcon = findViewById(R.id.phone_image_password);
        passwordClearButton = findViewById(R.id.phone_image_password_clear);

        // Every id listed here is routed to onClick; a new clickable view needs both an entry here
        // and a case there.
        int[] clickable = {R.id.back, R.id.get_graphic_code, R.id.send_verification_code, R.id.confirm,
                R.id.phone_image_verification_code_clear, R.id.phone_image_password_clear, R.id.user_agreement};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        // Each watcher gets this activity so it can update the view fields declared above.
        mEditTextPhoneVerificationCode.addTextChangedListener(new RegisterCodeTextWatcher(this));
        mEditTextPhonePassword.addTextChangedListener(new RegisterPasswordTextWatcher(this));

        // The first captcha loads with the screen; the image view itself reloads it when tapped.
        loadCaptcha();
    }
}
