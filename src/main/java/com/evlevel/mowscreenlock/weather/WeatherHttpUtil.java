/*
 * Performs HTTP GET requests by appending the parameters to the URL as a query string, then
 * reading a 200 response body into one string, which sendGETForJSONObject hands on to a JSON
 * converter. sendGETForString does the request and relies on inputStreamToString to read the body.
 * Anything thrown inside its request block reaches the caller as an HttpException. A static
 * session id is kept alongside and is reset by clearSession.
 */
package com.evlevel.mowscreenlock.weather;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import xtom.frame.XtomConfig;
import xtom.frame.exception.DataParseException;
import xtom.frame.exception.HttpException;
import xtom.frame.util.XtomJsonUtil;
import xtom.frame.util.XtomLogger;

public class WeatherHttpUtil {


	private static final String TAG = "XtomHttpUtil";
	/** Session Id */
	public static String sessionID = null;

	/**
	 * 发送GET请求并返回JSONObject数据
	 * 
	 * @param actionUrl
	 * @param params
	 * @param encoding
	 * @return
	 * @throws DataParseException
	 * @throws HttpException
	 */
	public static JSONObject sendGETForJSONObject(String actionUrl,
			HashMap<String, String> params, String encoding)
			throws DataParseException, HttpException {
		return XtomJsonUtil.toJsonObject(sendGETForString(actionUrl, params,
				encoding));
	}

	/**
	 * Connection and read timeouts come from XtomConfig. The encoding argument is only sent as a
	 * request header.
	 */
	public static String sendGETForString(String actionUrl,
			HashMap<String, String> params, String encoding)
			throws HttpException {
		// The "?" is always present, so with null or empty params the URL ends in a bare "?".
		StringBuilder data = new StringBuilder("?");
		XtomLogger.d(TAG, "The HttpUrl is \n" + actionUrl);
		if (params != null && !params.isEmpty()) {
			// Keys and values are appended as given, in the map's iteration order. For example,
			// {output=json, location=济南} gives "?output=json&location=济南&" before the trim below.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				data.append(entry.getKey()).append("=");
				data.append(entry.getValue());
				data.append("&");
			}
			// Removes the trailing "&" left by the last entry.
			data.deleteCharAt(data.length() - 1);
			XtomLogger.d(TAG, "The send data is \n" + data.toString());
		}
		HttpURLConnection conn = null;
		try {
			URL url = new URL(actionUrl + data.toString());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(XtomConfig.TIMEOUT_CONNECT_HTTP);
			conn.setReadTimeout(XtomConfig.TIMEOUT_READ_HTTP);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setUseCaches(false);
			conn.setRequestProperty("Charset", encoding);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// The request is sent here, and a connection failure throws into the catch block.
			int responseCode = conn.getResponseCode();
			XtomLogger.d(TAG, "The responsecode is " + responseCode);
			InputStream inputStream = null;
			// Any other status leaves the stream null, so inputStreamToString throws and the catch
			// below wraps it.
			if (responseCode==200) {
				// 如果请求成功从请求返回流中获取返回的数据
				inputStream = conn.getInputStream();
			}
			String backData=inputStreamToString(inputStream);
			XtomLogger.d(TAG, "The back data is \n" + backData);
			// Disconnecting only after the body is read keeps the stream usable while it is
			// consumed.
			if (conn != null) {
				conn.disconnect();
			}
			return backData;
		} catch (Exception e) {
			if (conn != null) {
				conn.disconnect();
			}
			throw new HttpException(e);
		}
	
	}



	public static void clearSession() {
		sessionID = null;
	}

	/**
	 * Decodes the stream as UTF-8 whatever encoding the request named. It throws if given null,
	 * which is how sendGETForString rejects non-200 replies.
	 */
	public static String inputStreamToString(InputStream inputStream)
			throws Exception {
		if (inputStream == null) {
			XtomLogger.w(TAG, "服务器返回流为空");
			throw new Exception("服务器返回流为空");
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream, "utf-8"));
		StringBuilder responseStrBuilder = new StringBuilder();

		String singleLine = null;
		// readLine strips line terminators, so multi-line bodies are joined without separators.
		while ((singleLine = reader.readLine()) != null) {
			responseStrBuilder.append(singleLine);
		}
		try {
			inputStream.close();
		} catch (IOException e) {
			XtomLogger.w(TAG, "when close inputStream");
			e.printStackTrace();
		}
		return responseStrBuilder.toString();
	}
}
