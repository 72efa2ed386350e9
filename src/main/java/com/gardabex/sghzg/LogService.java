/*
 * Returns null from onBind, so it can only be started, not bound.
 */
package com.gardabex.sghzg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 日志服务：游戏退出时停止
 */
public class LogService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
