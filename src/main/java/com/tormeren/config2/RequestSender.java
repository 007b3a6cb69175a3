package com.tormeren.config2;

public class RequestSender {
	public static com.android.volley.toolbox.z  request;

	public static void send(String sandbox$, String name$, java.util.Map map, RequestOption option) {
		AppConfig.requestQueue.a(name$);

		// 1 = POST
		request = new HeaderRequest(1, sandbox$,
				option.getResponseListener(), option.getErrorListener(), map);

		request.a(new com.android.volley.f(20000, 0, 1000f));

		request.a((Object) name$);

		AppConfig.requestQueue.a(request);
	}
}
