/*
 * The contract for turning one server JSON answer into a result object.
 */
package com.dorrevik.android.base.data.handler;

import org.json.JSONObject;

/**
 * 把服务器的JSON应答解析为结果对象
 */
public interface ResponseHandler {

	String getTag();

	Object parse(JSONObject json);
}
