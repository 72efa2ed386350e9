/*
 * Receives the switch and its new state after each click toggles it.
 */
package com.dorrevik.widget;

/**
 * 开关状态变化的回调
 */
public interface SwitchListener {

	void onSwitchChanged(SlipSwitch view, boolean state);
}
