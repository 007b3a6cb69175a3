/*
 * Volley response handler for the SMS-code request, driving the forgot-password activity's
 * handler, runnable, warning text and countdown directly. Every failure path calls resetCountdown:
 * a refused reply, an unparsable body and a network error.
 */
package com.tormeren.android.activity;

import android.content.Context;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tormeren.config2.Logger;
import com.tormeren.config2.ResponseHandler;

/**
 * The reply to resetStepOne: err 0 means the SMS code was sent and starts the countdown; a refusal
 * shows its message and makes the send button usable again.
 */
class SendCodeResponseHandler extends ResponseHandler {
    final Activity_User_Forget_Password activity;

    SendCodeResponseHandler(final Activity_User_Forget_Password activity, final Context context, final Response.Listener responseListener, final Response.ErrorListener errorListener) {
        super(context, responseListener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(final String response) {
        Logger.log("response: " + response);
        try {
            final JSONObject json = new JSONObject(response);
            if (json.getInt("err") == 0) {
                // Success only schedules the activity's runnable one second from now; the warning
                // text is left untouched.
                this.activity.mHandler.postDelayed(this.activity.runnable, 1000);
            } else {
                this.activity.resetCountdown();
                this.activity.mWarningText.setVisibility(View.VISIBLE);
                this.activity.mWarningText.setText(json.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not JSON, or that lacks a numeric err, shows no message but still
            // resets the countdown.
            this.activity.resetCountdown();
        }
    }

    @Override
    public void onError(final VolleyError error) {
        Logger.log(String.valueOf(error.getMessage()));
        // The countdown is reset before the submit state is shown, the same order as in the
        // refusal branch.
        this.activity.resetCountdown();
        this.activity.showSubmitState(8);
    }
}
