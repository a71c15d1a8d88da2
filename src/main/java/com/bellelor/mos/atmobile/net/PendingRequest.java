/*
 * execute and cancel are meant to run on different threads and share post and cancelled under the
 * object's lock. execute builds the request, checks for an earlier cancel and then publishes the
 * request before sending it. cancel sets the flag and aborts whatever request has been published,
 * so a cancel that arrives before, during or after the send all end in ERROR. Errors carry a small
 * JSON body built by error.
 */
package com.bellelor.mos.atmobile.net;

import android.content.Context;

import com.bellelor.mos.atmobile.util.HttpClientProvider;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * One request to the server that the page waits for and may cancel: a POST of the data, which
 * blocks until the answer, the timeout or a cancel.
 */
public class PendingRequest {
	private final String id;
	private final String url;
	private String data;
	/**
	 * Stays 0 until setTimeout is called, and the HTTP client reads 0 as no timeout at all.
	 */
	private int timeout;
	private HttpPost post;
	private boolean cancelled;

	public PendingRequest(String id, String url) {
		this.id = id;
		this.url = url;
	}

	public void setData(String data) {
		this.data = data;
	}

	/** @param timeout milliseconds to connect and to wait for the answer */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Sends the request and waits. OK with the server's answer; ERROR when the request fails,
	 * times out, is answered with another status than 200, or is cancelled.
	 */
	public PluginResult execute(Context context, String callbackId) {
		HttpPost request = new HttpPost(url);
		// The entity is built from data here, so setData has to be called before execute.
		request.setEntity(new StringEntity(data, ContentType.APPLICATION_JSON));
		request.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setConnectionRequestTimeout(timeout)
				.setSocketTimeout(timeout).build());
		// The check and the store share the lock. A cancel either finds post set and aborts it, or
		// has already set cancelled and is seen here.
		synchronized (this) {
			if (cancelled) {
				return error("request " + id + " cancelled");
			}
			post = request;
		}
		try {
			HttpResponse response = HttpClientProvider.getClient(context).execute(request);
			// The body is read for every status but returned only with 200.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			int code = response.getStatusLine().getStatusCode();
			return code == HttpStatus.SC_OK ? new PluginResult(Status.OK, body) : error("HTTP " + code);
		} catch (IOException e) {
			// An abort surfaces as an IOException from execute. The flag tells a cancel apart from
			// a network failure, so the page gets the cancel message.
			return error(isCancelled() ? "request " + id + " cancelled" : e.toString());
		}
	}

	/** Aborts the request; the waiting execute then answers ERROR. */
	public synchronized void cancel() {
		cancelled = true;
		if (post != null) {
			post.abort();
		}
	}

	private synchronized boolean isCancelled() {
		return cancelled;
	}

	private static PluginResult error(String message) {
		// quote escapes the message. For example, a 500 reply yields {"result":"1","message":"HTTP
		// 500"}.
		return new PluginResult(Status.ERROR, "{\"result\":\"1\",\"message\":" + JSONObject.quote(message) + "}");
	}
}
