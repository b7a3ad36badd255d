/*
 * Network helpers reading connectivity from the shared login context, plus a lookup of one query
 * parameter in a URL.
 */
package cn.m4399.common.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.m4399.operate.auth.LoginCenter;

public class NetworkUtil {

	public static boolean isNetworkConnected() {
		boolean isAvailable = false;
		// Needs LoginCenter to already hold a context; the answer is true while a network is
		// connected or connecting.
		ConnectivityManager manager = (ConnectivityManager) LoginCenter.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info;
		try {
			info = manager.getActiveNetworkInfo();
			if (info != null && info.isConnectedOrConnecting()) {
				isAvailable = true;
			}
		} catch (SecurityException e) {
			return false;
		}

		return isAvailable;
	}

	public static String getQueryParam(String url, String key) {
		try {
			// The whole URL is decoded first, so the value returned is already decoded: for
			// ?b=x%20y and key b the result is "x y"; a missing key gives null.
			String decodedUrl = URLDecoder.decode(url, "UTF-8");
			Pattern pattern = Pattern.compile("(?:^|[?&])" + key + "=([^&]*)(&|$)");
			Matcher matcher = pattern.matcher(decodedUrl);
			if (matcher.find()) {
				return matcher.group(1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}
}
