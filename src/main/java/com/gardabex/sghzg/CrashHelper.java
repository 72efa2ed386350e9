/*
 * A lazily created singleton that init installs as the default handler for uncaught exceptions. On
 * a crash it logs the thread name, the context and the stack trace, then kills its own process.
 */
package com.gardabex.sghzg;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃处理：作为默认的未捕获异常处理器，记录堆栈后结束进程
 */
public class CrashHelper implements Thread.UncaughtExceptionHandler {

	private static CrashHelper instance;
	private Context context;

	public static CrashHelper getInstance() {
		if (instance == null) {
			instance = new CrashHelper();
		}
		return instance;
	}

	public void init(Context ctx) {
		context = ctx;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHelper", "crash in " + thread.getName() + " (" + context + ")", ex);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
