package com.quavilia.android.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's HTTP client for its report endpoints: posts a ParamMap as one JSON object and reads
 * the JSON object that the server answers back into a ParamMap.
 */
public class ApiClient {

	static final int TIMEOUT_MILLIS = 15000;

	/**
	 * Returns the answer's members as strings; an empty map when the post fails or the answer is
	 * not a JSON object.
	 */
	public static ParamMap postJson(String url, ParamMap body) {
		ParamMap result = new ParamMap();
		HttpURLConnection conn = null;
		try {
			JSONObject json = new JSONObject();
			for (Map.Entry<String, String> e : body.entrySet()) {
				json.put(e.getKey(), e.getValue());
			}
			byte[] data = json.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) > 0;) {
				answer.write(buf, 0, n);
			}
			if (in != null) {
				in.close();
			}
			JSONObject reply = new JSONObject(answer.toString("UTF-8"));
			for (Iterator<String> keys = reply.keys(); keys.hasNext();) {
				String key = keys.next();
				result.put(key, reply.get(key).toString());
			}
		} catch (Exception e) {
			// A failed report is dropped; the caller gets an empty answer.
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
}
