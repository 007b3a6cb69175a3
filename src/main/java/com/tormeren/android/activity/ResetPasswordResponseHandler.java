/*
 * Volley response handler for the final password-reset request, holding the forgot-password
 * activity so it can act on its screen. onResponse parses the body as JSON and branches on err;
 * onError only logs and hands 8 to the activity's showSubmitState.
 */
package com.tormeren.android.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.Logger;
import com.tormeren.config2.ResponseHandler;

/**
 * The reply to resetStepTwo: err 0 means the new password is set, and the screen leads back to
 * sign-in; a refusal shows its message; a network error shows state 8.
 */
class ResetPasswordResponseHandler extends ResponseHandler {
    final Activity_User_Forget_Password activity;

    ResetPasswordResponseHandler(final Activity_User_Forget_Password activity, final Context context, final Response.Listener responseListener, final Response.ErrorListener errorListener) {
        super(context, responseListener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(final String response) {
        Logger.log("response: " + response);
        try {
            final JSONObject json = new JSONObject(response);
            // getInt throws when err is missing or not numeric; the catch below only prints the
            // trace, so such a reply changes nothing on screen.
            if (json.getInt("err") == 0) {
                AppHelper.showToast("密码修改成功");
                // The sign-in screen is started and this activity finished, so going back from
                // sign-in does not return to the spent reset form.
                this.activity.startActivity(new Intent(this.activity, Activity_User_Login.class));
                this.activity.finish();
            } else {
                this.activity.mWarningText.setVisibility(View.VISIBLE);
                // optString yields an empty string when msg is absent, so the warning can show
                // blank.
                this.activity.mWarningText.setText(json.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(final VolleyError error) {
        Logger.log(String.valueOf(error.getMessage()));
        this.activity.showSubmitState(8);
    }
}
