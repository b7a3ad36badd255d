/*
 * Looks up resources of the host app by name and type at runtime instead of through compiled R
 * constants. init must run first, because every lookup uses the stored application context and
 * package name.
 */
package cn.m4399.common.helper;

import android.content.Context;

public class ResourceHelper {
	private static Context appContext;
	private static String packageName;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
		// The package name comes from the passed context, so names resolve within that app's
		// resources.
		packageName = context.getPackageName();
	}

	private static int getResourceId(String name, String defType) {
		// getIdentifier returns 0 when no resource of that name and type exists; callers get 0
		// back rather than an error.
		return appContext.getResources().getIdentifier(name, defType, packageName);
	}

	public static int getStringId(String resName) {
		return getResourceId(resName, "string");
	}

	public static String getString(String name) {
		// An unknown name yields id 0, and getString then throws Resources.NotFoundException.
		return appContext.getString(getResourceId(name, "string"));
	}

	public static int getLayoutId(String name) {
		return getResourceId(name, "layout");
	}

	public static int getDrawableId(String name) {
		return getResourceId(name, "drawable");
	}

	public static int getViewId(String name) {
		return getResourceId(name, "id");
	}

	public static int getColorId(String name) {
		return getResourceId(name, "color");
	}

	public static int getBoolId(String name) {
		return getResourceId(name, "bool");
	}

	public static int getIntegerId(String name) {
		return getResourceId(name, "integer");
	}

	public static int getAttrId(String name) {
		return getResourceId(name, "attr");
	}

	public static int getDimenId(String name) {
		return getResourceId(name, "dimen");
	}

	public static String getStringByName(String resName) {
		// Same result as getString, reached through getStringId.
		return appContext.getString(getStringId(resName));
	}

	public static String getStringById(int id) {
		return appContext.getString(id);
	}
}
