/*
 * Hides the agreement page's progress bar once the web view reports loading at 100; lower values
 * leave it shown.
 */
package com.tormeren.android.activity;

import android.view.View;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class UserAgreementChromeClient extends WebChromeClient {
    final Activity_User_UserAgreement agreementActivity;

    UserAgreementChromeClient(final Activity_User_UserAgreement agreementActivity) {
        this.agreementActivity = agreementActivity;
    }

    public void onProgressChanged(final WebView webView, final int newProgress) {
        // super runs first, so the SDK's own progress handling still takes place.
        super.onProgressChanged(webView, newProgress);
        if (newProgress == 100) {
            this.agreementActivity.progressBar.setVisibility(View.GONE);
        }
    }
}
