/*
 * Stand-in for the Cocos2d-x Lua bridge (org.cocos2dx.lib.Cocos2dxLuaJavaBridge). The Lua game is
 * not rebuilt here: every call Java makes into Lua is logged and kept in order, so a run can read
 * what the game was sent.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

	/** Each call as "global name value", "function id value" or "release id", oldest first. */
	public static final List<String> calls = new ArrayList<String>();

	/**
	 * Always 0 and no Lua runs, unlike the engine's native bridge methods.
	 */
	private static int record(String call) {
		Log.i("Cocos2dxLuaJavaBridge", call);
		synchronized (calls) {
			calls.add(call);
		}
		return 0;
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		return record("global " + luaFunctionName + " " + value);
	}

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		return record("function " + luaFunctionId + " " + value);
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		return record("release " + luaFunctionId);
	}
}
