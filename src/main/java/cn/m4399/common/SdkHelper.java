/*
 * Sends an error report as a POST to the login config's host at /sdk/error_report.do, with each
 * value URL-encoded in UTF-8. A success is ignored and a failure is only logged.
 */
package cn.m4399.common;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.m4399.common.helper.HttpRequest;
import cn.m4399.operate.auth.LoginCenter;

/**
 * Uploads the SDK's error reports to the login server.
 */
public class SdkHelper {

	public void reportError(HashMap<String, String> info) {
		// HttpRequest puts the params into the query as given, so the values are encoded here.
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			for (Map.Entry<String, String> entry : info.entrySet()) {
				params.put(entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If any value fails to encode, no report is sent at all, rather than a partial one.
			return;
		}
		new HttpRequest(LoginCenter.getInstance().getLoginConfig().getHost() + "/sdk/error_report.do", "POST",
				params, new HttpRequest.Callback() {
					@Override
					public void onSuccess(JSONObject response) {
					}

					@Override
					public void onFailure() {
						Logger.error("error report failed");
					}
				});
	}
}
