package com.dorrevik.util;

import android.graphics.Bitmap;

/**
 * Told on the main thread when an image has loaded; bitmap is null when it could not be loaded.
 */
public interface ImageLoadListener {

	/**
	 * url is the one given to loadImage, so one listener can tell requests apart.
	 */
	void onImageLoaded(Bitmap bitmap, String url);
}
