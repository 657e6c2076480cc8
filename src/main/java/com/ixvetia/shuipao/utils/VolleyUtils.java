/*
 * Sends form POST requests through one shared Volley queue. Its HTTP stack passes every URL
 * through rewriteUrl, the same rewrite DownloadService uses.
 */
package com.ixvetia.shuipao.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.regex.Matcher;

/**
 * 网络请求：所有请求共用一个 RequestQueue。
 * 设置了系统属性 shuipao.server（如 http://127.0.0.1:8080）时，请求发往该地址，路径不变。
 */
public class VolleyUtils {

	private static RequestQueue queue;
	private static Context queueContext;

	public static void volleyPost(Context context, final Map<String, String> params, String url,
			Response.Listener listener, Response.ErrorListener errorListener) {
		Context app = context.getApplicationContext();
		// The queue is rebuilt only when the application context changes, and the old queue is
		// stopped first.
		if (queue == null || queueContext != app) {
			if (queue != null) {
				queue.stop();
			}
			queue = Volley.newRequestQueue(app, new HurlStack(new HurlStack.UrlRewriter() {
				@Override
				public String rewriteUrl(String originalUrl) {
					return VolleyUtils.rewriteUrl(originalUrl);
				}
			}));
			queueContext = app;
		}
		queue.add(new StringRequest(Request.Method.POST, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				// Volley sends these params as the form body of the POST.
				return params;
			}
		});
	}

	/** 设置了 shuipao.server 时换成该服务器，保留路径 */
	public static String rewriteUrl(String url) {
		String server = System.getProperty("shuipao.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", Matcher.quoteReplacement(server.replaceAll("/+$", "")));
	}
}
