package com.tormeren.android.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tormeren.config2.Logger;

/**
 * Follows the captcha image load of the forgot-password screen; a failed load is shown as a warning.
 */
class CaptchaLoadingListener implements ImageLoadingListener {
    final Activity_User_Forget_Password activity;

    CaptchaLoadingListener(final Activity_User_Forget_Password activity) {
        this.activity = activity;
    }

    public void onLoadingStarted(final String imageUri, final View view) {
        Logger.log("captcha loading: " + imageUri);
    }

    public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
        Logger.log("captcha failed: " + failReason.getType());
        this.activity.mWarningText.setVisibility(View.VISIBLE);
        this.activity.mWarningText.setText("图形验证码加载失败");
    }

    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
        Logger.log("captcha loaded: " + imageUri);
    }

    public void onLoadingCancelled(final String imageUri, final View view) {
        Logger.log("captcha cancelled: " + imageUri);
    }
}
