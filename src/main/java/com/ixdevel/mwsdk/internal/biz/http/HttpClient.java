/*
 * Sends form posts to the SDK server and hands the outcome to the main thread. postGetJson builds
 * a form body from Params and prefixes its path with the configured server url. It then enqueues
 * the call on the shared OkHttpClient, whose callback runs on OkHttp's own thread. Every path,
 * success or failure, ends in one UIHandler.post of either success or failed on the
 * IRequestListener.
 */
package com.ixdevel.mwsdk.internal.biz.http;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.ixdevel.mwsdk.internal.UIHandler;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Posts form pairs to the SDK server and answers with its JSON object on the main thread. */
public class HttpClient {

	/**
	 * One client for the whole SDK; ResponseCallback reuses it through getClient.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	public static OkHttpClient getClient() {
		return client;
	}

	/** Pairs with a null value are left out of the form. */
	public static void postGetJson(Params params, final IRequestListener<JSONObject> listener) {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, Object> kv : params.getKVs().entrySet()) {
			if (kv.getValue() != null) {
				// Values go out as String.valueOf text, so an Integer step of 2 is sent as "2".
				form.add(kv.getKey(), String.valueOf(kv.getValue()));
			}
		}
		// Plain concatenation with no separator added, so the slash must come from the server url
		// or from the path.
		final String url = InternalConfig.getInstance().getServerUrl() + params.getUrl();
		Request request = new Request.Builder().url(url).post(form.build()).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.e("HttpClient", url, e);
				fail(listener, 0, "网络错误: " + e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) {
				int status = response.code();
				String body;
				try {
					// The body is read before the status check so that a failed reply's text can
					// be passed on as the message; string() also closes the body.
					body = response.body().string();
				} catch (IOException e) {
					// A body read error is handled like a network failure and reported with status
					// 0.
					onFailure(call, e);
					return;
				}
				if (!response.isSuccessful()) {
					// For a non-2xx reply, status is the HTTP code and msg is the raw body text.
					fail(listener, status, body);
					return;
				}
				try {
					final JSONObject json = new JSONObject(body);
					UIHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.success(json);
						}
					});
				} catch (JSONException e) {
					// A 2xx reply that isn't a JSON object is reported with its real status and a
					// fixed message.
					fail(listener, status, "数据格式错误");
				}
			}
		});
	}

	/**
	 * Posts failed to the main thread, as HttpClient's class comment promises for every outcome.
	 */
	private static void fail(final IRequestListener<JSONObject> listener, final int status, final String msg) {
		UIHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.failed(status, msg);
			}
		});
	}
}
