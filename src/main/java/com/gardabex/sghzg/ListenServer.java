/*
 * A service whose onBind returns null, so it can be started but not bound.
 */
package com.gardabex.sghzg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 监听线程服务：游戏退出前启动，游戏启动时停止
 */
public class ListenServer extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
