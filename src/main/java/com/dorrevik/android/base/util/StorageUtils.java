package com.dorrevik.android.base.util;

import java.io.File;

/**
 * The same storage root as {@link StorageUtil}.
 */
public final class StorageUtils {

	public static File getStorageDir() {
		return StorageUtil.getStorageDirectory();
	}
}
