/*
 * Restyles the password field on each edit: non-empty text gets the lib_color_21 background, a
 * black icon and a visible clear button, while empty text gets lib_color_20, a gray icon and a
 * hidden clear button.
 */
package com.tormeren.android.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.game.motionelf.R;

class RegisterPasswordTextWatcher implements TextWatcher {
    final Activity_User_Register register;

    RegisterPasswordTextWatcher(final Activity_User_Register register) {
        this.register = register;
    }

    public void afterTextChanged(final Editable s) {
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Only emptiness matters, so typing a first character or deleting the last one is what
        // switches the style.
        if (s.toString().length() > 0) {
            this.register.passwordContainer.setBackgroundResource(R.color.lib_color_21);
            this.register.passwordIcon.setBackgroundResource(R.drawable.user_icon_password_black);
            this.register.passwordClearButton.setVisibility(View.VISIBLE);
        }
        else {
            this.register.passwordContainer.setBackgroundResource(R.color.lib_color_20);
            this.register.passwordIcon.setBackgroundResource(R.drawable.user_icon_password_gray);
            this.register.passwordClearButton.setVisibility(View.GONE);
        }
        // Runs in both branches, so clearing the field also updates whatever refreshState derives
        // from the inputs.
        this.register.refreshState();
    }
}
