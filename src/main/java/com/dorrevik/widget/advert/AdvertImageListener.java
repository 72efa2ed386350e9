/*
 * Image load callback for AdvertView: it puts the loaded bitmap into the advert picture, or the
 * view's default bitmap when loading returned null.
 */
package com.dorrevik.widget.advert;

import android.graphics.Bitmap;

import com.dorrevik.util.ImageLoadListener;

final class AdvertImageListener implements
		ImageLoadListener {
final AdvertView advertView;
AdvertImageListener(AdvertView advertView) {
	this.advertView = advertView ;
}

	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		if (bitmap != null) {
			advertView.picView.setImageBitmap(bitmap);
		}else{
			advertView.picView.setImageBitmap(advertView.defaultBitmap);
		}
	}
}
