/*
 * Runs one HTTP request on a new background thread as soon as an instance is constructed, and
 * delivers the outcome on the main thread. The callback gets onSuccess with a parsed JSON object
 * only when the server answers 200 with a JSON object body; any other status, timeout or exception
 * ends in onFailure. Parameters go into the URL query string for both methods.
 */
package cn.m4399.common.helper;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {

	public interface Callback {
		// 成功返回json对象
		void onSuccess(JSONObject response);

		// 访问出错调用
		void onFailure();
	}

	private Map<String, String> params;
	private String method = "";
	private Callback callback;

	public HttpRequest(String url, Callback callback) {
		this.method = "GET";
		this.callback = callback;
		new RequestThread(url).start();
	}

	public HttpRequest(String url, String method, Map<String, String> params, Callback callback) {
		this.method = method;
		this.params = params;
		this.callback = callback;
		new RequestThread(url).start();
	}

	class RequestThread extends Thread {
		URL url = null;
		HttpURLConnection connection = null;
		String requestUrl;
		JSONObject response = null;

		public RequestThread(String address) {
			this.requestUrl = address;
		}

		public void run() {
			super.run();
			try {
				// Parameters are appended verbatim as a query string, even for POST; an empty or
				// null map leaves the URL unchanged.
				if (params != null && !params.isEmpty()) {
					url = new URL(appendParams(requestUrl));
				} else {
					url = new URL(requestUrl);
				}

				// HTTPS uses the platform's default certificate and hostname checks
				connection = (HttpURLConnection) url.openConnection();

				// 设置请求超时6s
				connection.setConnectTimeout(6000);
				connection.setReadTimeout(6000);

				// Only POST is set explicitly; any other method value leaves the connection on its
				// default GET.
				if ("POST".equals(method)) {
					connection.setRequestMethod(method);
				}
				connection.connect();
				int code = connection.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					InputStream is = connection.getInputStream();
					byte[] bytes = readStream(is);

					response = new JSONObject(new String(bytes, "UTF-8"));
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}

				// Posting from finally guarantees exactly one callback per request, run on the
				// main thread whatever the outcome.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (response != null) {
							callback.onSuccess(response);
						} else {
							callback.onFailure();
						}
					}
				});
			}
		}
	}

	/**
	 * Reads the stream fully in 1 KB chunks, then closes both streams; a failed read propagates to
	 * run and ends in onFailure.
	 */
	private byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}

		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	private String appendParams(String url) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append("=");
			sb.append(entry.getValue()).append("&");
		}
		// Drops the trailing "&"; for entries a=1 and b=2 the result is url?a=1&b=2, in HashMap
		// iteration order.
		sb.deleteCharAt(sb.length() - 1);
		return url + "?" + sb;
	}
}
