/*
 * Stand-in for the game's native library (libgame.so: the Cocos2d-x engine and the Lua game).
 * Sghzg loads it with System.loadLibrary("game"); nothing of the engine is rebuilt, so it is empty.
 */
