/*
 * Wraps one shared Apache HttpClient for GET, POST, PUT and HEAD requests; it does not follow
 * redirects and asks for gzip. The client, the current request and both buffers are static and
 * shared, so every method that touches them is synchronized. get and requestJson reach that state
 * through sendRequest and requestString. Each sendRequest aborts the previous request, so a
 * returned response must be read before the next call.
 */
package com.ixtenix.funnetworks.util;

import com.ixtenix.funnetworks.ReportUrlBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * High level HTTP util class.
 */
public final class HttpUtil {

	private static final int READ_BUFFER_SIZE = 4096;
	private static final int WRITE_BUFFER_SIZE = 4096;
	private static HttpParams httpParams;
	private static HttpClient httpClient;
	private static byte[] readBuffer;
	private static ByteArrayOutputStream responseBuffer;
	private static HttpUriRequest currentRequest;

	static {
		readBuffer = new byte[READ_BUFFER_SIZE];
		httpParams = new BasicHttpParams();
		// Redirects are left to callers: IntentLauncher's redirect resolver reads the Location
		// header itself.
		HttpClientParams.setRedirecting(httpParams, false);

		// Both timeouts are 60000 ms when the dev directory exists and 10000 ms otherwise; the two
		// conditions are written inverted but agree.
		HttpConnectionParams.setConnectionTimeout(httpParams,
				!ReportUrlBuilder.devDir.exists() ? 10000 : 60000);
		HttpConnectionParams.setSoTimeout(
				httpParams, ReportUrlBuilder.devDir.exists() ? 60000 : 10000);
		httpClient = new DefaultHttpClient(httpParams);
	}

	public static synchronized HttpResponse head(String url) throws IOException {
		String userAgent = ReportUrlBuilder.getTrackingId();

		// Unlike sendRequest, this does not abort an earlier request, but it becomes the request
		// the next send aborts.
		currentRequest = new HttpHead(url);
		currentRequest.setHeader("User-Agent", userAgent + " gzip");
		currentRequest.setHeader("Accept-Encoding", "gzip");
		return httpClient.execute(currentRequest);
	}

	public static HttpResponse get(String url) throws IOException {
		String userAgent = ReportUrlBuilder.getTrackingId();
		return sendRequest(url, null, false, userAgent);
	}

	public static synchronized HttpResponse sendRequest(String url, String content,
			boolean usePut, String userAgent) throws IOException {
		// The one connection is taken back from the previous request, as the platform's client did
		// (callers may leave a response unread).
		if (currentRequest != null) currentRequest.abort();
		// Null content sends a GET. Otherwise the content is sent as a UTF-8 body by PUT or POST,
		// and URLs containing ".jsp" get a form-encoded content type.
		if (content == null) {
			currentRequest = new HttpGet(url);
		} else {
			StringEntity entity = new StringEntity(content, "UTF-8");
			if (usePut) {
				currentRequest = new HttpPut(url);
				((HttpPut) currentRequest).setEntity(entity);
			} else {
				currentRequest = new HttpPost(url);
				((HttpPost) currentRequest).setEntity(entity);
			}
			if (url.contains(".jsp")) {
				currentRequest.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
			}
		}
		currentRequest.setHeader("User-Agent", userAgent + " gzip");
		currentRequest.setHeader("Accept-Encoding", "gzip");
		return httpClient.execute(currentRequest);

	}

	/**
	 * Returns the whole body decoded as UTF-8, gunzipped first when Content-Encoding says gzip, or
	 * null when the response has no entity.
	 */
	public static synchronized String requestString(String url, String content,
			boolean usePut, String userAgent) throws IOException {
		InputStream inputStream;
		String responseString = null;

		// A fresh buffer per call keeps one response's bytes out of the next.
		responseBuffer = new ByteArrayOutputStream(WRITE_BUFFER_SIZE);
		HttpResponse response = sendRequest(url, content, usePut, userAgent);
		if (response.getEntity() != null) {
			int len;
			inputStream = response.getEntity().getContent();
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}

			BufferedInputStream buffIn = new BufferedInputStream(inputStream,
					READ_BUFFER_SIZE);
			while ((len = buffIn.read(readBuffer)) != -1) {
				responseBuffer.write(readBuffer, 0, len);
			}
			responseBuffer.close();
			buffIn.close();
			inputStream.close();

			responseString = responseBuffer.toString("UTF-8");
		}

		return responseString;
	}

	public static JSONObject requestJson(String url, String content,
			String userAgent) throws IOException, JSONException {
		// Always uses POST for a body, never PUT, and a missing body becomes a JSONException
		// rather than null.
		String s = requestString(url, content, false, userAgent);
		new StringBuilder().append("getJSONObject url = ").append(url);

		new StringBuilder().append("getJSONObject s = ").append(s);

		if (s == null) throw new JSONException("Response has no body");
		return new JSONObject(s);
	}

	/**
	 * Turns a field into an array: an array is returned as is, an object or any value readable as
	 * a string is wrapped in a one-element array, and a missing field or null obj gives an empty
	 * array.
	 */
	public static JSONArray getJsonArray(JSONObject obj, String name) {
		try {
			return obj.getJSONArray(name);
		} catch (Exception e) {
		}

		try {
			return new JSONArray().put(obj.getJSONObject(name));
		} catch (Exception e) {
		}

		try {
			return new JSONArray().put(obj.getString(name));
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	public static JSONObject findJsonObject(JSONArray arr, String key,
			String value) {
		// Returns the first element whose key field equals value, or null if no element matches.
		for (int i = 0, n = arr.length(); i < n; i++) {
			try {
				if (arr.getJSONObject(i).getString(key).equals(value))
					return arr.getJSONObject(i);
			} catch (Exception e) {
				// Stop searching at the first unreadable element.
				break;
			}
		}

		return null;
	}
}
