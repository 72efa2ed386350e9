/*
 * Stand-in for an outside asynchronous HTTP client's response handler, kept under its given name
 * (com.a.a.a.a.f). Subclasses override what they need; the base does nothing.
 */
package com.a.a.a.a;

public class f {

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
	}

	public void onFinish() {
	}
}
