package com.dorrevik.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The key of this package: a digest of its signing certificate ("" when it has none).
 */
public class KeyUtil {

	public static String getKey(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures != null && info.signatures.length > 0) {
				// Only the first signature counts. A failed lookup or no signatures gives "".
				return Util.md5(info.signatures[0].toCharsString());
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}
}
