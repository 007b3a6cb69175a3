/*
 * Image-loader callback bound to one forgot-password activity. Of the four loading events only
 * failure acts, by revealing that activity's warning text with a fixed message, while start,
 * completion and cancellation change nothing on screen.
 */
package com.tormeren.android.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Follows the captcha image load of the forgot-password screen; a failed load is shown as a warning.
 */
class CaptchaLoadingListener implements ImageLoadingListener {
    final Activity_User_Forget_Password activity;

    CaptchaLoadingListener(final Activity_User_Forget_Password activity) {
        this.activity = activity;
    }

    public void onLoadingStarted(final String imageUri, final View view) {
    }

    public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
        // The view is made visible before the text is set, so a warning hidden earlier reappears,
        // with this message replacing any earlier one.
        this.activity.mWarningText.setVisibility(View.VISIBLE);
        this.activity.mWarningText.setText("图形验证码加载失败");
    }

    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
    }

    public void onLoadingCancelled(final String imageUri, final View view) {
    }
}
