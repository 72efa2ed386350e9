package com.dorrevik.android.base.data;

/**
 * 请求结果回调，在主线程执行
 */
public interface DataCallback {

	/** result is what ResponseParser made of the answer, a ResTO or one of its subclasses. */
	void onSuccess(Object result);

	/**
	 * Called instead of onSuccess. error.getMessage() may be null.
	 */
	void onFailure(Throwable error);
}
