package com.gardabex.sghzg;

import android.app.Activity;
import android.content.Context;

/**
 * 游戏版本更新：检查新版本、下载并安装
 */
public class ManageApk {

	private static ManageApk instance;
	private static Context context;
	private static String packageName;

	public static void InitializeApkData(Context ctx, String pkg) {
		context = ctx;
		packageName = pkg;
	}

	public static ManageApk getInstance() {
		if (instance == null) {
			instance = new ManageApk();
		}
		return instance;
	}

	//更新新版本
	public void doNewVersionUpData(Activity activity) {
	}

	//安装程序
	public void InstallApk(Activity activity) {
	}
}
