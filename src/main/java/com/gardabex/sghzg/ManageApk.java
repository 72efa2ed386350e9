/*
 * Asks the server whether a newer build of a package exists, and on an answer with code 2000 shows
 * a dialog whose confirm button starts the download. InitializeApkData must run before
 * doNewVersionUpData, which reads the static context and package name it stores. The path of the
 * started download is kept on the shared instance, so a later InstallApk call can install it;
 * before any download, InstallApk does nothing.
 */
package com.gardabex.sghzg;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.download.DownloadInfo;
import com.dorrevik.download.DownloadManager;
import com.dorrevik.download.DownloadProgressDialog;
import com.dorrevik.to.VersionInfo;
import com.dorrevik.url.DataRequest;
import com.dorrevik.url.UrlBuilder;
import com.dorrevik.widget.base.DownloadDialog;
import com.gardabex.sghzg.dl.R;

/**
 * 游戏版本更新：检查新版本、下载并安装
 */
public class ManageApk {

	private static ManageApk instance;
	private static Context context;
	private static String packageName;
	/** 下载的安装包路径 */
	private String apkPath;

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

	//更新新版本：向服务器检查新版本，有新版本时询问玩家并下载
	public void doNewVersionUpData(final Activity activity) {
		// Stays 0 when the package is not installed, so the check is sent with version 0.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		new DataRequest(UrlBuilder.buildCheckUpdateUri(packageName, versionCode), false, new DataCallback() {
			@Override
			public void onSuccess(Object result) {
				// Any other result type or code, and any failure, ends the check with no dialog.
				if (result instanceof VersionInfo && ((VersionInfo) result).code == 2000) {
					showUpdate(activity, (VersionInfo) result);
				}
			}

			@Override
			public void onFailure(Throwable error) {
			}
		}).execute();
	}

	private void showUpdate(final Activity activity, final VersionInfo version) {
		DownloadDialog dialog = new DownloadDialog(activity);
		dialog.setTitleText(activity.getString(R.string.dcn_init_upgrade_title) + " " + version.versionName);
		dialog.setFileSize(version.size);
		dialog.setDateText(version.time);
		dialog.setMessageText(version.msg);
		dialog.setOkButton(activity.getString(R.string.dcn_init_upgrade_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// Set before the download starts so InstallApk can find the file; a second confirm
				// replaces it.
				apkPath = DownloadManager.getLocalPath(version.downloadUrl);
				DownloadManager.getInstance().startDownload(activity,
						new DownloadInfo(version.downloadUrl, apkPath, version.size), version.force);
			}
		});
		dialog.show();
	}

	//安装程序：安装已下载的新版本
	public void InstallApk(Activity activity) {
		if (apkPath != null) {
			DownloadProgressDialog.installApk(activity, apkPath);
		}
	}
}
