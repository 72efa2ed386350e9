/*
 * Creates the SDK's SQLite database, dorrevik.db, with one table for each kind of locally cached
 * data. SQLiteOpenHelper runs onCreate only when the database does not yet exist, so every table
 * is made in that single pass. onUpgrade is empty, so edits to these statements take effect only
 * on installs that create the database anew.
 */
package com.dorrevik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK的本地数据库：消息、游客、时间戳、未读数、广告、菜单、登录注册方式、频率限制和系统消息
 */
final class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dorrevik.db";
    /**
     * SQLiteOpenHelper compares this with the version stored on the device and calls onUpgrade
     * when this one is higher.
     */
    private static final int DB_VERSION = 1;

    DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The msg columns match the Message fields one for one; IS_READ stores the boolean as an
        // integer, because SQLite has no boolean type.
        db.execSQL("create table msg (MSG_ID integer, CONTENT text, CREATED_AVATAR text, CREATED_BY_INFO text,"
                + " CREATED_DATE text, DATE_TIMES_TAMP integer, IS_READ integer, MID integer)");
        db.execSQL("create table guest (memberId integer, userName text, loginTimes text)");
        db.execSQL("create table timestamp (MID text, TIMESTAMP text)");
        db.execSQL("create table unread (MID text, UNREAD integer)");
        db.execSQL("create table adv (id integer, title text, pic text, url text, trigger_point integer)");
        db.execSQL("create table menu (action integer, pic text, pic_press text, title text, url text,"
                + " support text, trigger_point integer)");
        db.execSQL("create table third_login (title text, login_type integer, pic text, pic_press text, url text,"
                + " support integer)");
        db.execSQL("create table third_regist (title text, regist_type integer, pic text, pic_press text, url text,"
                + " support integer)");
        db.execSQL("create table frequency_limit (res text, interval integer, times integer, roll integer)");
        db.execSQL("create table systemmsg (id integer, sender_nickname text, title text, url text,"
                + " content_type integer, content text, source text, publish_time text, read integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
