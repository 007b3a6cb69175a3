/*
 * Queues a POST on the shared request queue, first cancelling anything still queued under the same
 * tag so each name has at most one live request.
 */
package com.tormeren.config2;

public class RequestSender {
	public static com.android.volley.toolbox.StringRequest  request;

	public static void send(String sandbox$, String name$, java.util.Map map, ResponseHandler option) {
		AppConfig.requestQueue.cancelAll(name$);

		// 1 = POST
		request = new HeaderRequest(1, sandbox$,
				option.getResponseListener(), option.getErrorListener(), map);

		// The 20-second timeout is used once, since zero retries means the backoff multiplier
		// never applies.
		request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 0, 1000f));

		request.setTag((Object) name$);

		AppConfig.requestQueue.add(request);
	}
}
