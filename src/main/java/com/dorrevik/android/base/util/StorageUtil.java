/*
 * Gives the root directory for SDK files: the device's external storage directory.
 */
package com.dorrevik.android.base.util;

import android.os.Environment;

import java.io.File;

/**
 * SDK文件的存储根目录：外部存储
 */
public final class StorageUtil {

	public static File getStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}
}
