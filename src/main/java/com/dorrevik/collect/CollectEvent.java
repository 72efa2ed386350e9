/*
 * An immutable SDK event that holds nothing but its event code.
 */
package com.dorrevik.collect;

/**
 * 采集的SDK事件，以事件码上报
 */
public final class CollectEvent {

	private final String code;

	public CollectEvent(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
