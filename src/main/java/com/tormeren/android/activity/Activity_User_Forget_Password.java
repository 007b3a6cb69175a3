/*
 * Runs a two-step password reset. The user loads a captcha image keyed by a device identifier,
 * requests an SMS code with phone number, captcha and that identifier, then submits phone, code
 * and new password. Text watchers and focus listeners restyle the fields and buttons as input
 * changes, and onClick checks lengths again before each request, writing any problem to the
 * warning text. The send-code button carries a Boolean tag as its enabled flag: a click clears it,
 * and resetCountdown sets it again once the countdown runnable reaches zero. A loading overlay
 * shows the submitting or network-error state and hides itself after two seconds.
 */
package com.tormeren.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.Logger;
import com.tormeren.config2.RequestSender;
import com.tormeren.config2.ResponseHandler;
import com.game.motionelf.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码Activity
 */
public class Activity_User_Forget_Password extends Activity implements View.OnClickListener {
    //返回按钮
    private ImageView mImageBack;

    //警告信息
    TextView mWarningText;

    //加载动画
    View mLoadingLayout;
    private ProgressBar mProgressBar;
    private ImageView mFinishImage;
    private TextView mStateText;

    //输入框图标以及其背景控件
    ImageView mAccountImage, mGraphicCodeImage, mVerificationCodeImage, mPasswordImage;
    View mAccountRelativeLayout, mGraphicCodeRelativeLayout, mVerificationCodeRelativeLayout, mPasswordRelativeLayout;

    //密码的显示
    private ImageView mImagePasswordVisible;

    //输入框清空按钮
    ImageView mImageAccountClear, mImageGraphicCodeClear, mImageVerificationCodeClear,
            mImagePasswordClear;

    //账号以及相关信息的输入框
    EditText mEditTextPhoneAccount, mEditTextPhoneGraphicCode, mEditTextPhoneVerificationCode, mEditTextPhonePassword;

    //获取验证码按钮
    TextView mTextViewSendVerificationCode;

    //确认按钮
    private TextView mConfirm;

    //获取图片
    private ImageView mGetGraphicImage;

    /**
     * Built in initImageLoader, so loadCaptcha must not run before that method.
     */
    private DisplayImageOptions options = null;
    private ImageLoader imageLoader = null;//创建图片加载对象

    /**
     * 加载图形验证码
     */
    private void loadCaptcha() {
        // The same device identifier is later sent as uuid with the SMS-code request, so both
        // requests carry one id. Clearing the memory cache, with in-memory caching also off in the
        // options, makes each tap reload the image instead of reusing the last one.
        Logger.log("url:https://passport.account.example/validate/captcha?uuid=" + AppHelper.getMacAddressFromInterface());
        imageLoader.clearMemoryCache();
        imageLoader.displayImage("https://passport.account.example/validate/captcha?uuid=" + AppHelper.getMacAddressFromInterface(), mGetGraphicImage,
                options, imageLoadListener);
    }

    //加载图片监视器
    public com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener = new CaptchaLoadingListener(this);


    //获取验证码倒计时秒数
    int second = 10;

    //Handler
    Handler mHandler = new Handler();

    //修改验证码
    Runnable runnable = new Runnable() {
        // Each run lowers second by one, reposts itself a second later, and changes the label only
        // when its text differs. Starting from 10, the label counts 9 down to 0, and the run after
        // the one that reaches 0 calls resetCountdown, about 10 seconds after the first run.
        public void run() {
            if (second > 0) {
                --second;
                mHandler.postDelayed(this, 1000);
                if (!mTextViewSendVerificationCode.getText().equals(second + "秒后重试")) {
                    mTextViewSendVerificationCode.setText(second + "秒后重试");
                }
            } else {
                resetCountdown();
            }
        }
    };

    /**
     * Removing pending callbacks first stops a queued tick from decrementing again after the
     * reset. Apart from the initial value in initViews, this is the only place in the class that
     * sets the tag back to true. updateSendCodeButton then restyles the button from the current
     * phone and captcha lengths.
     */
    final void resetCountdown() {
        //  重置倒计时
        mHandler.removeCallbacks(runnable);
        second = 10;

        // 认证码按钮可点击
        mTextViewSendVerificationCode.setTag(true);
        mTextViewSendVerificationCode.setText("获取验证码");
        updateSendCodeButton();
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {

        // uuid is the same identifier that loadCaptcha put into the image request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mEditTextPhoneAccount.getText().toString());
        params.put("captchaCode", mEditTextPhoneGraphicCode.getText().toString());
        params.put("uuid", AppHelper.getMacAddressFromInterface());

        RequestSender.send("https://passport.account.example/Account/resetStepOne",
                "https://passport.account.example/Account/resetStepOne", params,
                new SendCodeResponseHandler(this, getApplicationContext(), ResponseHandler.responseListener,
                        ResponseHandler.errorListener));
    }

    /**
     * 完成忘记密码
     */
    private void finishForgetPassword() {
        //显示正在提交的状态
        showSubmitState(submittingState);
        // The overlay appears before the request is sent and hides after two seconds, whether or
        // not a reply has arrived. This step sends phone, SMS code and the new password but not
        // the captcha.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mEditTextPhoneAccount.getText().toString());
        params.put("code", mEditTextPhoneVerificationCode.getText().toString());
        params.put("password", mEditTextPhonePassword.getText().toString());
        RequestSender.send("https://passport.account.example/Account/resetStepTwo",
                "https://passport.account.example/Account/resetStepTwo", params,
                new ResetPasswordResponseHandler(this, getApplicationContext(), ResponseHandler.responseListener,
                        ResponseHandler.errorListener));
    }

    /***动画执行的状态值**/
    private final int submittingState = 0;
    /**
     * Both states are compile-time constants, which lets showSubmitState use them as case labels:
     * 0 shows a spinner and text, 8 an error icon and text.
     */
    private final int errorState = 8;

    /**
     * 提交时显示提交中或者网络状态异常
     **/
    final void showSubmitState(int state) {
        // Any other state still shows the overlay, with whatever text and icon it last had.
        switch (state) {
            //提交中
            case submittingState:
                mStateText.setText("提交中");
                mProgressBar.setVisibility(View.VISIBLE);
                mFinishImage.setVisibility(View.GONE);
                break;
            //网络异常
            case errorState:
                mStateText.setText("网络异常");
                mProgressBar.setVisibility(View.GONE);
                mFinishImage.setVisibility(View.VISIBLE);
                mFinishImage.setBackgroundResource(R.drawable.sync_icon_http_error);
                break;
        }
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Each call posts its own hide 2000 ms later on delayHandler.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadingLayout.setVisibility(View.GONE);
            }
        }, 2000);
    }

    private Handler delayHandler = new Handler();

    /**
     * 初始化图片加载和样式的作用
     */
    private void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of 4, and RoundedBitmapDisplayer(4) rounds
        // corners with a 4-pixel radius. The same drawable is shown while loading, for an empty
        // URI, and on failure.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_white_4_stroke_gray_1)
                .showImageForEmptyUri(R.drawable.bg_white_4_stroke_gray_1)
                .showImageOnFail(R.drawable.bg_white_4_stroke_gray_1)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 初始化页面
     **/
    private void initViews() {
        //返回
        mImageBack = (ImageView) findViewById(R.id.back);
        mImageBack.setOnClickListener(this);

        //警告信息
        mWarningText = (TextView) findViewById(R.id.warning);

        //加载中界面
        mLoadingLayout = findViewById(R.id.layout_loading);
        // The overlay takes clicks, but onClick has no case for it, so taps on it do nothing and
        // do not reach the fields underneath.
        mLoadingLayout.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.layout_loading_progressbar);
        mFinishImage = (ImageView) findViewById(R.id.layout_loading_image);
        mStateText = (TextView) findViewById(R.id.layout_loading_text);

        //获取验证码按钮
        mTextViewSendVerificationCode = (TextView) findViewById(R.id.send_verification_code);
        // The Boolean tag set just below must exist before any click, because onClick unboxes it
        // directly.
        mTextViewSendVerificationCode.setOnClickListener(this);
        //表示按钮是否可点击
        mTextViewSendVerificationCode.setTag(true);


        //图形验证码
        mGetGraphicImage = (ImageView) findViewById(R.id.get_graphic_code);
        mGetGraphicImage.setOnClickListener(this);


        //输入框左侧图标
        mAccountImage = (ImageView) findViewById(R.id.phone_image_account);
        mGraphicCodeImage = (ImageView) findViewById(R.id.phone_image_graphic_code);
        mVerificationCodeImage = (ImageView) findViewById(R.id.phone_image_verification_code);
        mPasswordImage = (ImageView) findViewById(R.id.phone_image_password);


        //四个View控制输入框背景色
        mAccountRelativeLayout = findViewById(R.id.phone_view_account);
        mGraphicCodeRelativeLayout = findViewById(R.id.phone_view_graphic_code);
        mVerificationCodeRelativeLayout = findViewById(R.id.phone_view_verification_code);
        mPasswordRelativeLayout = findViewById(R.id.phone_view_password);


        //清空按钮
        mImageAccountClear = (ImageView) findViewById(R.id.phone_image_account_clear);
        mImageGraphicCodeClear = (ImageView) findViewById(R.id.phone_image_graphic_code_clear);
        mImageVerificationCodeClear = (ImageView) findViewById(R.id.phone_image_verification_code_clear);
        mImagePasswordClear = (ImageView) findViewById(R.id.phone_image_password_clear);
        //设置点击事件
        mImageAccountClear.setOnClickListener(this);
        mImageGraphicCodeClear.setOnClickListener(this);
        mImageVerificationCodeClear.setOnClickListener(this);
        mImagePasswordClear.setOnClickListener(this);

        //密码显示
        mImagePasswordVisible = (ImageView) findViewById(R.id.phone_image_password_visible);
        mImagePasswordVisible.setOnClickListener(this);


        //确认按钮
        mConfirm = (TextView) findViewById(R.id.confirm);
        mConfirm.setOnClickListener(this);

        //账号输入框
        mEditTextPhoneAccount = (EditText) findViewById(R.id.et_phone_account);
        //图形验证码输入框
        mEditTextPhoneGraphicCode = (EditText) findViewById(R.id.et_phone_graphic_code);
        //手机验证码输入框
        mEditTextPhoneVerificationCode = (EditText) findViewById(R.id.et_phone_verification_code);
        mEditTextPhonePassword = (EditText) findViewById(R.id.et_phone_password);
        // The password field's tag records whether the text is shown in plain form; it starts
        // false, meaning masked.
        mEditTextPhonePassword.setTag(false);


        // The phone and captcha watchers update both buttons, because the send-code button depends
        // only on those two fields. The code and password watchers update only the confirm button.
        // Each watcher shows its clear icon while its field is non-empty.
        mEditTextPhoneAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    mImageAccountClear.setVisibility(View.VISIBLE);
                } else {
                    mImageAccountClear.setVisibility(View.GONE);
                }
                updateSendCodeButton();
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditTextPhoneGraphicCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    mImageGraphicCodeClear.setVisibility(View.VISIBLE);
                } else {
                    mImageGraphicCodeClear.setVisibility(View.GONE);
                }
                updateSendCodeButton();
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditTextPhoneVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    mImageVerificationCodeClear.setVisibility(View.VISIBLE);
                } else {
                    mImageVerificationCodeClear.setVisibility(View.GONE);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditTextPhonePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    mImagePasswordClear.setVisibility(View.VISIBLE);
                } else {
                    mImagePasswordClear.setVisibility(View.GONE);
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Focus changes swap each row's background between the highlight colour and white; both
        // branches set the same icon.
        mEditTextPhoneAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mAccountRelativeLayout.setBackgroundColor(getResources().getColor(R
                            .color
                            .lib_color_33));
                    mAccountImage.setBackgroundResource(R.drawable.user_icon_phone_account);
                } else {
                    mAccountRelativeLayout.setBackgroundColor(getResources().getColor(R.color
                            .white));
                    mAccountImage.setBackgroundResource(R.drawable.user_icon_phone_account);
                }
            }
        });
        mEditTextPhoneGraphicCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mGraphicCodeRelativeLayout.setBackgroundColor(getResources().getColor(R
                            .color
                            .lib_color_33));
                    mGraphicCodeImage.setBackgroundResource(R.drawable.user_icon_phone_password);
                } else {
                    mGraphicCodeRelativeLayout.setBackgroundColor(getResources().getColor(R.color
                            .white));
                    mGraphicCodeImage.setBackgroundResource(R.drawable.user_icon_phone_password);
                }
            }
        });
        mEditTextPhoneVerificationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mVerificationCodeRelativeLayout.setBackgroundColor(getResources().getColor(R
                            .color
                            .lib_color_33));
                    mVerificationCodeImage.setBackgroundResource(R.drawable
                            .user_icon_phone_verify_code);
                } else {
                    mVerificationCodeRelativeLayout.setBackgroundColor(getResources().getColor(R
                            .color.white));
                    mVerificationCodeImage.setBackgroundResource(R.drawable
                            .user_icon_phone_verify_code);
                }
            }
        });
        mEditTextPhonePassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mPasswordRelativeLayout.setBackgroundColor(getResources().getColor(R
                            .color
                            .lib_color_33));
                    mPasswordImage.setBackgroundResource(R.drawable.user_icon_phone_password);
                } else {
                    mPasswordRelativeLayout.setBackgroundColor(getResources().getColor(R.color
                            .white));
                    mPasswordImage.setBackgroundResource(R.drawable.user_icon_phone_password);
                }
            }
        });

    }

    /**
     * 更改确认按钮是否可用
     */
    final void updateConfirmButton() {
        // Any edit hides the warning. The blue style needs exactly 11, 4 and 6 untrimmed
        // characters for phone, captcha and SMS code, and at least 8 for the password. It only
        // changes the look, since onClick runs its own checks on every tap.
        mWarningText.setVisibility(View.GONE);
        //确认按钮根据条件不同而进行改变
        if (mEditTextPhoneAccount.getText().toString().length() == 11 &&
                mEditTextPhoneGraphicCode.getText().toString().length() == 4 &&
                mEditTextPhoneVerificationCode.getText().toString().length() == 6
                && mEditTextPhonePassword.getText().toString().length() > 7) {
            mConfirm.setBackgroundResource(R.drawable.bg_button_state_blue_5);
        } else {
            mConfirm.setBackgroundResource(R.drawable.bg_gray_5_stroke_gray);
        }
    }

    /**
     * 更改获取验证码是否可用
     */
    final void updateSendCodeButton() {
        // Needs exactly 11 phone characters and 4 captcha characters. During a countdown the
        // button can still turn blue once both lengths fit; only the tag decides whether a click
        // actually sends.
        mWarningText.setVisibility(View.GONE);
        //获取验证码按钮根据条件不同而进行改变
        if (mEditTextPhoneAccount.getText().toString().length() == 11 &&
                mEditTextPhoneGraphicCode.getText().toString().length() == 4) {
            mTextViewSendVerificationCode.setBackgroundResource(R.drawable.bg_button_state_blue_5);
            mTextViewSendVerificationCode.setTextColor(getResources().getColor(R.color.lib_color_11));
        } else {
            mTextViewSendVerificationCode.setBackgroundResource(R.drawable.bg_white_4_stroke_gray_1);
            mTextViewSendVerificationCode.setTextColor(getResources().getColor(R.color.lib_color_25));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back:
                finish();
                break;
            //获取验证码
            case R.id.send_verification_code:
                // These checks use trimmed lengths as minimums, so a phone of 11 or more
                // characters and a captcha of 4 or more pass.
                if (mEditTextPhoneAccount.getText().toString().trim().length() < 11) {
                    mWarningText.setVisibility(View.VISIBLE);
                    mWarningText.setText("手机号输入有误");
                } else if (mEditTextPhoneGraphicCode.getText().toString().trim().length() < 4) {
                    mWarningText.setVisibility(View.VISIBLE);
                    mWarningText.setText("系统验证码输入有误");
                } else {
                    //如果是可点击的，则表示倒计时已经走完了.否则点击Toast提示信息
                    final boolean sendCodeButtonEnable = (Boolean) mTextViewSendVerificationCode.getTag();
                    // A true tag sends the request and clears the tag at once, so a second tap
                    // before the reply sees false. While the tag is false, clicks only show a
                    // toast until resetCountdown sets it back.
                    if (sendCodeButtonEnable) {
                        //表示此时按钮是不可点击的
                        mTextViewSendVerificationCode.setTag(false);
                        mTextViewSendVerificationCode.setTextColor(getResources().getColor(R.color.lib_color_25));
                        mTextViewSendVerificationCode.setBackgroundResource(R.drawable
                                .bg_white_4_stroke_gray_1);
                        mTextViewSendVerificationCode.setText("获取中...");

                        //进行验证码发送请求网络
                        sendVerificationCode();
                    } else {
                        AppHelper.showToast("请稍候尝试");
                    }
                }
                break;
            //获取图片验证码
            case R.id.get_graphic_code:
                loadCaptcha();
                break;
            //确定
            case R.id.confirm:
                // Checks run in order, so only the first failing field is reported. The trimmed
                // password must be 8 to 16 characters: 7 gets the too-short message, 17 the
                // too-long one, and 8 or 16 go through.
                if (mEditTextPhoneAccount.getText().toString().trim().length() < 11) {
                    mWarningText.setVisibility(View.VISIBLE);
                    mWarningText.setText("手机号输入有误");
                } else if (mEditTextPhoneGraphicCode.getText().toString().trim().length() < 4) {
                    mWarningText.setVisibility(View.VISIBLE);
                    mWarningText.setText("系统验证码输入有误");
                } else if (mEditTextPhoneVerificationCode.getText().toString().trim().length() < 6) {
                    mWarningText.setVisibility(View.VISIBLE);
                    mWarningText.setText("手机验证码输入有误");
                } else if (mEditTextPhonePassword.getText().toString().trim().length() < 8) {
                    mWarningText.setVisibility(View.VISIBLE);
                    mWarningText.setText("密码不能少于8位");
                } else if (mEditTextPhonePassword.getText().toString().trim().length() > 16) {
                    mWarningText.setVisibility(View.VISIBLE);
                    mWarningText.setText("密码不能多于16位");
                } else {
                    finishForgetPassword();
                }
                break;
            //手机账号栏清空按钮
            case R.id.phone_image_account_clear:
                //手机号
                mEditTextPhoneAccount.setText("");
                // Emptying the field also fires its watcher, which restyles the buttons; the other
                // three clear buttons work the same way.
                mImageAccountClear.setVisibility(View.GONE);
                break;
            //图形验证码清空按钮
            case R.id.phone_image_graphic_code_clear:
                //图形验证码
                mEditTextPhoneGraphicCode.setText("");
                mImageGraphicCodeClear.setVisibility(View.GONE);
                break;
            //手机验证码
            case R.id.phone_image_verification_code_clear:
                //手机验证吗
                mEditTextPhoneVerificationCode.setText("");
                mImageVerificationCodeClear.setVisibility(View.GONE);
                break;
            //密码清空按钮
            case R.id.phone_image_password_clear:
                //密码
                mEditTextPhonePassword.setText("");
                mImagePasswordClear.setVisibility(View.GONE);
                break;
            // 改变输入密码的可见性
            case R.id.phone_image_password_visible:
                mEditTextPhonePassword.setFocusable(true);
                mEditTextPhonePassword.setFocusableInTouchMode(true);
                mEditTextPhonePassword.requestFocus();
                mEditTextPhonePassword.requestFocusFromTouch();
                // A true tag means the text is visible, so this branch masks it with
                // TYPE_TEXT_VARIATION_PASSWORD. The other branch shows it with
                // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, and each tap flips the tag and the icon.
                if ((Boolean) mEditTextPhonePassword.getTag()) {
                    mEditTextPhonePassword.setTag(false);
                    mEditTextPhonePassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mImagePasswordVisible.setBackgroundResource(R.drawable
                            .user_icon_password_invisible);
                } else {
                    mEditTextPhonePassword.setTag(true);
                    mEditTextPhonePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mImagePasswordVisible.setBackgroundResource(R.drawable
                            .user_icon_password_visible);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews binds the views the watchers and loader use, and
        // initImageLoader must come before loadCaptcha, which needs the loader and options it
        // builds.
        super.onCreate(savedInstanceState);
        //使状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //设置内容页面
        setContentView(R.layout.activity_user_forget_password);

        //初始化布局
        initViews();

        //初始化图片样式
        initImageLoader();

        //加载图形验证码
        loadCaptcha();
    }

}
