/*
 * Gets the trimmed, non-empty code typed into the verification dialog.
 */
package com.dorrevik.widget.prompt;

/**
 * 验证码输入确认后的回调
 */
public interface PromptListener {

	void onConfirm(String text);
}
