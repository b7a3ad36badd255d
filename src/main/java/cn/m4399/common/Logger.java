/*
 * Writes SDK log lines through the Android log, dropping any message below a static minimum level.
 * Debug and verbose lines get a tag naming the calling class and method; error lines use a fixed
 * tag.
 */
package cn.m4399.common;

import android.util.Log;

/**
 * SDK log
 * 
 */
public class Logger {
	// 日志等级
	// 2-verbose
	// 3-debug
	// 4-info
	// 5-warn
	// 6-error
	private static int level = Log.INFO;

	public static void debug(String msg) {
		// With the default level INFO (4), DEBUG (3) and VERBOSE (2) fall below it, so nothing is
		// printed; ERROR (6) passes.
		if (Log.DEBUG >= level) {
			Log.d("4399SDK-" + getCallerTag(), msg == null ? "null" : msg);
		}
	}

	public static void error(String msg) {
		if (Log.ERROR >= level) {
			Log.e("4399SDK", msg);
		}
	}

	public static void verbose(String msg) {
		if (Log.VERBOSE >= level) {
			Log.v("4399SDK-" + getCallerTag(), msg == null ? "null" : msg);
		}
	}

	private static String getCallerTag() {
		String fullClsName = "";
		String cls = "<unknown>";
		StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
		StackTraceElement caller = null;
		// Index 2 skips this method's frame and the logging method's frame to reach the caller;
		// for a caller a.b.Outer$Inner in method run the tag becomes Inner.run.
		for (int i = 2; i < stackTraceElements.length; i++) {
			if (stackTraceElements[i].getClass().equals(Logger.class)) {
				continue;
			}
			caller = stackTraceElements[i];
			fullClsName = caller.getClassName();
			cls = fullClsName.substring(fullClsName.lastIndexOf('.') + 1);
			cls = cls.substring(cls.lastIndexOf('$') + 1) + "."
					+ stackTraceElements[i].getMethodName();
			break;
		}
		return cls;
	}
}
