/*
 * Names the user table's columns, returning a fresh array on each call.
 */
package com.dorrevik.db;

/**
 * 用户表的列
 */
final class UserColumns {

    static String[] getColumns() {
        return new String[]{"MID", "TOKEN", "USERNAME", "NICKNAME", "LAST_LOGIN_TIME", "IS_FAST", "LOGIN_STR",
                "ENCRYPTED_STR_V4"};
    }
}
