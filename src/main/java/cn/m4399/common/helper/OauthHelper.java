/*
 * Reports whether any activity on the device resolves a fixed OAuth intent action, using the login
 * context's package manager.
 */
package cn.m4399.common.helper;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.m4399.operate.auth.LoginCenter;

public class OauthHelper {

	public static boolean isOauthAvailable() {
		final String OAUTH_ACTION = "com.m4399.gamecenter.action.OAUTH";
		Intent intent = new Intent(OAUTH_ACTION);
		ResolveInfo info = LoginCenter.getInstance().getContext().getPackageManager().resolveActivity(intent, 0);
		return info != null;
	}
}
