package com.android.motionelf;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The usage report POST; its form fields are the reporter's params as they were when it was made.
 */
class ReportRequest extends StringRequest {
    final RemoteDataReporter owner;
    private final Map<String, String> params;

    ReportRequest(RemoteDataReporter owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
        // Copied now, so later changes to the reporter's params do not alter a request already
        // made.
        this.params = new HashMap<String, String>(owner.reportParams);
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley sends these as the form body of the POST.
        return params;
    }
}
