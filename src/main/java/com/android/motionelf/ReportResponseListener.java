package com.android.motionelf;

import com.android.volley.Response;
import com.tormeren.config2.Logger;

/**
 * Logs the server's reply to a usage report; the reply is not otherwise used.
 */
class ReportResponseListener implements Response.Listener {
    final RemoteDataReporter owner;

    ReportResponseListener(RemoteDataReporter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onResponse(Object obj) {
        Logger.info("Remote report response:" + obj);
    }
}
