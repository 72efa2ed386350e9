/*
 * Keeps the SDK's local data in SQLite. Saved login accounts live in a standalone database file
 * under the storage directory's SDK3.1 folder. Messages, guests, timestamps, unread counts, ads,
 * menus, third-party login and register entries, frequency limits and system messages live in the
 * database that DbHelper manages. getInstance must run first: it builds the singleton, takes a
 * writable helper handle for messages, and opens or creates the account file while adding any
 * missing columns. The static handles and context are shared by every method until closeDataBase
 * or close releases them, after which the next getInstance reopens everything. Each list-saving
 * method wipes its table and then rewrites it from the given list.
 */
package com.dorrevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorrevik.android.base.util.StorageUtil;
import com.dorrevik.to.AccountItem;
import com.dorrevik.to.Adv;
import com.dorrevik.to.FrequencyLimit;
import com.dorrevik.to.Menu;
import com.dorrevik.to.Message;
import com.dorrevik.to.MessagePage;
import com.dorrevik.to.SystemMsg;
import com.dorrevik.to.ThirdLogin;
import com.dorrevik.to.QuickLogin;
import com.dorrevik.url.UrlBuilder;
import com.dorrevik.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil {

    static {
        // Runs when the class is initialised, so the native methods below are bound before any of
        // them can be called. If the library cannot be loaded, class initialisation fails and no
        // member of this class can be used.
        System.loadLibrary("dcn_encrypt");
    }

    private static final String TAG = DatabaseUtil.class.getSimpleName();
    /**
     * Process-wide singleton. getInstance sets it, and closeDataBase and close clear it so that
     * the next getInstance builds a fresh one.
     */
    private static DatabaseUtil instance;
    /**
     * Handle to the external account file opened by getInstance or openUserDatabase, separate from
     * DbHelper's database. It is null until opening succeeds, and again after a close.
     */
    private static SQLiteDatabase userDatabase;
    public static final String userTable = "user";

    /**
     * Source of every table except the external account table. It is set to null on close, and the
     * insert, update and delete wrappers check it before touching either database.
     */
    private DbHelper dbHelper;
    /**
     * Writable handle taken once in the constructor. Message inserts, updates, existence checks
     * and unread queries use it directly instead of asking the helper again.
     */
    private SQLiteDatabase msgDatabase;
    /**
     * Handle to the SDK3.0 account file. Only openOldUserDatabase opens it; both close paths
     * release it.
     */
    private static SQLiteDatabase oldUserDatabase;
    /**
     * Context captured by the first getInstance call. It supplies the current user's mid through
     * Util.getUserTO for the msg, unread and timestamp queries, and it is passed to Util.alert.
     */
    private static Context context;

    /**
     * The same file name is used in both the SDK3.1 and SDK3.0 directories, so only the directory
     * tells the two files apart.
     */
    public static final String dbFileName = "user.db.dorrevik";
    public static final String sdk31Path = "/dorrevik/SDK3.1/";
    public static final String sdk30Path = "/dorrevik/SDK3.0/";
    public static String cachedValue = null;
    protected static String lastPath;

    /**
     * getWritableDatabase may create or upgrade the helper's schema here. This runs before
     * getInstance stores the static context.
     */
    private DatabaseUtil(Context context) {
        dbHelper = new DbHelper(context);
        msgDatabase = dbHelper.getWritableDatabase();
    }

    /**
     * 插入一条msg
     */
    private long insertMsg(ContentValues values) {
        // Returns the new row id, or 0 if the helper is closed or an exception escapes.
        // SQLiteDatabase.insert itself returns -1 on failure, so callers test for a value above 0.
        long insert = 0;

        // The guard checks dbHelper although the write goes through msgDatabase. After a close,
        // the helper is null and nothing is written.
        if (dbHelper != null) {
            try {
                msgDatabase.beginTransaction();// 手动设置开始事务
                long id = msgDatabase.insert("msg", null, values);
                msgDatabase.setTransactionSuccessful();
                msgDatabase.endTransaction();// 处理完成
                insert = id;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return insert;
    }

    /**
     * Synchronized so that concurrent first calls build one instance. Only the first call opens
     * anything, and the Context passed on later calls is ignored. Failures while opening the
     * account file are swallowed, which leaves userDatabase null or partly set up; queryUser then
     * returns null and getAccounts yields an empty list.
     */
    public static synchronized DatabaseUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseUtil(context);
            DatabaseUtil.context = context;
            // 打开数据库
            try {
                // The directory is the storage root plus sdk31Path. The result of mkdirs is not
                // checked, so a failure only shows up when the file is opened and the exception is
                // swallowed.
                File file = new File(StorageUtil.getStorageDirectory()
                        .getAbsolutePath() + sdk31Path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File db = new File(file, dbFileName);
                // A new file gets the full current schema, including ENCRYPTED_STR_V4 and
                // PASSWORD. An existing file is opened as-is, whatever columns it has.
                if (!db.exists()) {
                    userDatabase = SQLiteDatabase.openOrCreateDatabase(db, null);
                    String createSQL = new StringBuilder("create table ").append(userTable).append(" ( ")
                            .append("MID Long primary key,")
                            .append("TOKEN varchar(100),")
                            .append("USERNAME varchar(100),")
                            .append("NICKNAME varchar(100),")
                            .append("LAST_LOGIN_TIME Long,")
                            .append("IS_FAST integer,")
                            .append("LOGIN_STR varchar(200),")
                            .append("ENCRYPTED_STR_V4 varchar(800),")
                            .append("PASSWORD varchar(100)").append(");").toString();
                    userDatabase.execSQL(createSQL);
                } else {
                    userDatabase = SQLiteDatabase.openOrCreateDatabase(db, null);
                }
                // Brings files made by older schemas up to date. For a freshly created table,
                // ENCRYPTED_STR_V4 already exists, so the first call changes nothing and only the
                // ENCRYPTED_STR column gets added by the second.
                ensureColumn(userDatabase, userTable, ENCRYPTED_STR);
                ensureColumn(userDatabase, userTable, ENCRYPTED_STR_OLD);
            } catch (Exception e) {
            }
        }
        return instance;
    }

    /**
     * The constant names are crosswise to their values: ENCRYPTED_STR names the column
     * ENCRYPTED_STR_V4, while ENCRYPTED_STR_OLD names the column ENCRYPTED_STR.
     */
    private static final String ENCRYPTED_STR = "ENCRYPTED_STR_V4";
    private static final String ENCRYPTED_STR_OLD = "ENCRYPTED_STR";

    /**
     * 检查列是否存在，不存在时在所给库的user表中添加该列
     */
    private static boolean ensureColumn(SQLiteDatabase db, String table, String col) {
        // Returns whether the column existed before the call, not whether it exists afterwards.
        // openOldUserDatabase depends on that distinction.
        Cursor cs = null;
        boolean exists = false;
        try {
            // LIMIT 0 fetches no rows, but the cursor still carries the table's column names, so
            // getColumnIndex can check the schema without reading data.
            cs = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            if (cs != null && cs.getColumnIndex(col) != -1) {
                exists = true;
            }
        } catch (Exception e) {
        } finally {
            if (cs != null && !cs.isClosed()) {
                cs.close();
            }
        }
        if (!exists) {
            // The ALTER always targets the user table and ignores the table argument. Every column
            // added here has type varchar(800).
            db.execSQL("alter table user add column " + col + " varchar(800) ;");
        }
        return exists;
    }

    /**
     * 关闭本地数据库
     */
    public static void closeDataBase() {
        // instance is cleared before anything is released, so the next getInstance builds a new
        // object and reopens the account file. The static handles are closed only when an instance
        // exists.
        if (instance != null) {
            DatabaseUtil util = instance;
            instance = null;
            if (util.dbHelper != null) {
                util.dbHelper.close();
                util.dbHelper = null;
            }
            if (userDatabase != null) {
                userDatabase.close();
                userDatabase = null;
            }
            if (oldUserDatabase != null) {
                oldUserDatabase.close();
                oldUserDatabase = null;
            }
        }
    }

    /**
     * Returns null when the account file is not open or the query throws. Otherwise the caller
     * owns the cursor and must close it.
     */
    private static Cursor queryUser(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = null;
        if (userDatabase == null) {
            return cursor;
        }
        try {
            cursor = userDatabase.query(userTable, columns, selection, selectionArgs, null, null, orderBy);
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * Asks the helper for a writable database on every call. Returns the number of rows deleted,
     * or 0 if the helper is closed or the delete throws.
     */
    private int deleteGuest(String where, String[] selectionArgs) {
        int ret = 0;
        if (dbHelper != null) {
            try {
                ret = dbHelper.getWritableDatabase().delete("guest", where, selectionArgs);
            } catch (Exception e) {

            }
        }
        return ret;
    }

    /**
     * Returns null when the helper is closed or the query fails. The caller must close any cursor
     * it receives.
     */
    private Cursor queryGuest(String[] columns, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        if (dbHelper == null) {
            return cursor;
        }
        try {
            cursor = dbHelper.getReadableDatabase().query("guest", columns, selection, selectionArgs, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Pages are zero-based, with offset = page * pageSize. For example, page 2 with pageSize 20
     * gives Limit 20 Offset 40, which is rows 41 to 60. The filter text never enters the SQL. A
     * non-empty filter only drops the ORDER BY, leaving row order to SQLite, while an empty one
     * sorts newest MSG_ID first. Rows are limited to the current user's mid.
     */
    private MessagePage getMessagePage(int page, int pageSize, String filter) {
        MessagePage result = new MessagePage();
        String sql = !TextUtils.isEmpty(filter)
                ? "select * from msg where mid=" + Util.getUserTO(context).mid + " Limit " + String.valueOf(pageSize)
                + " Offset " + String.valueOf(page * pageSize)
                : "select * from msg where mid=" + Util.getUserTO(context).mid + " order by MSG_ID desc Limit "
                + String.valueOf(pageSize) + " Offset " + String.valueOf(page * pageSize);
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        if (cursor != null) {
            try {
                // An IS_READ value of 1 maps to true and any other value to false. A failure
                // partway through keeps the rows read so far.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        Message message = new Message();
                        message.msgId = cursor.getLong(cursor.getColumnIndex("MSG_ID"));
                        message.content = cursor.getString(cursor.getColumnIndex("CONTENT"));
                        message.createdAvatar = cursor.getString(cursor.getColumnIndex("CREATED_AVATAR"));
                        message.createdByInfo = cursor.getString(cursor.getColumnIndex("CREATED_BY_INFO"));
                        message.createdDate = cursor.getString(cursor.getColumnIndex("CREATED_DATE"));
                        message.dateTimestamp = cursor.getLong(cursor.getColumnIndex("DATE_TIMES_TAMP"));
                        message.isRead = cursor.getInt(cursor.getColumnIndex("IS_READ")) == 1;
                        result.messages.add(message);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 查询游客的登录次数，没有记录时返回"-1"
     */
    private synchronized String getGuestLoginTimes(String memberId) {
        Cursor cursor = null;
        String loginTimes = null;
        try {
            cursor = dbHelper.getReadableDatabase()
                    .query("guest", null, "memberId=?", new String[]{memberId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                loginTimes = cursor.getString(cursor.getColumnIndex("loginTimes"));
                if (!TextUtils.isEmpty(loginTimes)) {
                    return loginTimes;
                }
            }
            return "-1";
        } catch (Exception e) {
            e.printStackTrace();
            return loginTimes;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Delegates to the native signParam with a null Context.
     */
    public static String signParams(String... params) {
        return signParam(null, params);
    }

    /**
     * Has no WHERE clause, so it overwrites the PASSWORD column of every row in the given
     * database's user table with one fixed value.
     */
    private static void resetPasswords(SQLiteDatabase database) {
        database.execSQL("update user set PASSWORD = 654321");
    }

    /**
     * Upserts by MSG_ID. A stored message only gets CREATED_DATE refreshed, so its content and
     * read flag stay as they were. The insert result is dropped here; addMessage is the variant
     * that reports success.
     */
    private void saveMessage(Message message) {
        if (message != null) {
            if (messageExists(message)) {
                String[] args = {Long.toString(message.msgId)};
                ContentValues values = new ContentValues();
                values.put("CREATED_DATE", message.createdDate);
                updateMsg(values, "MSG_ID=?", args);
            } else {
                ContentValues values = new ContentValues();
                values.put("MSG_ID", Long.valueOf(message.msgId));
                values.put("CONTENT", message.content);
                values.put("CREATED_AVATAR", message.createdAvatar);
                values.put("CREATED_BY_INFO", message.createdByInfo);
                values.put("CREATED_DATE", message.createdDate);
                values.put("DATE_TIMES_TAMP", Long.valueOf(message.dateTimestamp));
                values.put("MID", message.mid);
                if (message.isRead) {
                    values.put("IS_READ", Integer.valueOf(1));
                } else {
                    values.put("IS_READ", Integer.valueOf(0));
                }
                insertMsg(values);
            }
        }
    }

    /**
     * Null or empty content writes nothing. Otherwise the file in the userInfo directory is
     * replaced, encoded with the platform default charset.
     */
    private static void writeUserInfoFile(String name, String content) throws IOException {
        if (!TextUtils.isEmpty(content)) {
            File dir = getUserInfoDir();
            File file = new File(dir, name);
            FileOutputStream stream = new FileOutputStream(file);
            Util.alert(context, name + " write--> " + content);
            stream.write(content.getBytes());
            stream.close();
        }
    }

    /**
     * The return value is 0 whatever happened, so callers cannot learn the number of affected rows
     * from it. Exceptions are swallowed.
     */
    private int updateMsg(ContentValues values, String where, String[] whereArgs) {
        if (dbHelper != null) {
            try {
                msgDatabase.beginTransaction();
                msgDatabase.update("msg", values, where, whereArgs);
                msgDatabase.setTransactionSuccessful();
                msgDatabase.endTransaction();
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * The guard checks the helper but deletes from the external account table. A null userDatabase
     * causes an exception that is caught, and the result is 0.
     */
    private int deleteUser(String where, String[] whereArgs) {
        int ret = 0;
        if (dbHelper != null) {
            try {
                ret = userDatabase.delete(userTable, where, whereArgs);
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Returns the row id, -1 if SQLite rejects the insert, or 0 when the helper is closed.
     */
    private long insertGuest(ContentValues values) {
        long id = 0L;
        if (dbHelper != null) {
            try {
                id = dbHelper.getWritableDatabase().insert("guest", null, values);
            } catch (Exception e) {
            }
        }
        return id;
    }

    /**
     * Reads a user table inside the helper database, not the external account file that queryUser
     * reads.
     */
    private Cursor queryUserFromHelper(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = null;
        if (dbHelper == null) {
            return cursor;
        }
        try {
            cursor = dbHelper.getReadableDatabase().query(userTable, columns, selection, selectionArgs, null, null,
                    orderBy);
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * 按最后登录时间倒序读取本地保存的账号
     */
    public static List<AccountItem> getAccounts() {
        Cursor cursor = null;
        List<AccountItem> list = new ArrayList<>();
        try {
            cursor = queryUser(UserColumns.getColumns(), null, null, "LAST_LOGIN_TIME desc");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    AccountItem account = new AccountItem();
                    account.mid = cursor.getLong(cursor.getColumnIndex("MID"));
                    account.token = cursor.getString(cursor.getColumnIndex("TOKEN"));
                    account.userName = cursor.getString(cursor.getColumnIndex("USERNAME"));
                    account.nickName = cursor.getString(cursor.getColumnIndex("NICKNAME"));
                    account.lastLoginTime = cursor.getLong(cursor.getColumnIndex("LAST_LOGIN_TIME"));
                    // IS_FAST is stored as an integer; only 1 maps to true.
                    account.isFast = cursor.getInt(cursor.getColumnIndex("IS_FAST")) == 1;
                    account.loginStr = cursor.getString(cursor.getColumnIndex("LOGIN_STR"));
                    account.encryptedStr = cursor.getString(cursor.getColumnIndex("ENCRYPTED_STR_V4"));
                    list.add(account);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private void touchUser(long mid) {
        String[] args = {Long.toString(mid)};
        updateUser(new ContentValues(), "MID=?", args);
    }

    /**
     * Drops the user table and all of its rows. A create method must run before the table is used
     * again.
     */
    private static void dropUserTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE user");
    }

    /**
     * 账号不存在时插入，已存在时更新
     */
    private void saveAccount(AccountItem account) {
        // insertAccount returns false both when the MID already exists and when the insert fails,
        // and either case falls through to an update. Only non-empty fields and a positive login
        // time are written, so blanks never erase stored values. IS_FAST is never updated here.
        if (account != null && !insertAccount(account)) {
            String[] args = {Long.toString(account.mid)};
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(account.token)) {
                values.put("TOKEN", account.token);
            }
            if (!TextUtils.isEmpty(account.userName)) {
                values.put("USERNAME", account.userName);
            }
            if (!TextUtils.isEmpty(account.nickName)) {
                values.put("NICKNAME", account.nickName);
            }
            if (account.lastLoginTime > 0L) {
                values.put("LAST_LOGIN_TIME", Long.valueOf(account.lastLoginTime));
            }
            // Only a null loginStr is skipped, so an empty string does overwrite the stored
            // LOGIN_STR.
            if (account.loginStr != null) {
                values.put("LOGIN_STR", account.loginStr);
            }
            if (!TextUtils.isEmpty(account.encryptedStr)) {
                values.put("ENCRYPTED_STR_V4", account.encryptedStr);
            }
            updateUser(values, "MID=?", args);
        }
    }

    /**
     * Returns true once an existing message has been updated, without knowing the row count, or
     * when the insert yields a row id above 0. A null message gives false.
     */
    private boolean addMessage(Message message) {
        boolean saved = false;
        if (message != null) {
            if (messageExists(message)) {
                String[] args = {Long.toString(message.msgId)};
                ContentValues values = new ContentValues();
                values.put("CREATED_DATE", message.createdDate);
                updateMsg(values, "MSG_ID=?", args);
                saved = true;
            } else {
                ContentValues values = new ContentValues();
                values.put("MSG_ID", Long.valueOf(message.msgId));
                values.put("CONTENT", message.content);
                values.put("CREATED_AVATAR", message.createdAvatar);
                values.put("CREATED_BY_INFO", message.createdByInfo);
                values.put("CREATED_DATE", message.createdDate);
                values.put("DATE_TIMES_TAMP", Long.valueOf(message.dateTimestamp));
                values.put("MID", message.mid);
                if (message.isRead) {
                    values.put("IS_READ", Integer.valueOf(1));
                } else {
                    values.put("IS_READ", Integer.valueOf(0));
                }
                if (insertMsg(values) > 0L) {
                    saved = true;
                }
            }
        }
        return saved;
    }

    /**
     * Keeps one timestamp row per current mid. On insert it returns whether the row was added. On
     * update it returns true unless the count equals -1. Any exception yields false.
     */
    private boolean saveTimestamp(String timestamp) {
        boolean updated = true;
        boolean inserted = false;
        String mid = String.valueOf(Util.getUserTO(context).mid);
        Cursor cursor = null;
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            cursor = writableDatabase.query("timestamp", null, "mid=?", new String[]{mid}, null, null, null);
            if (cursor == null) {
                return inserted;
            }
            if (!cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("MID", mid);
                values.put("TIMESTAMP", timestamp);
                inserted = writableDatabase.insert("timestamp", null, values) != -1L;
                return inserted;
            }
            ContentValues values = new ContentValues();
            values.put("TIMESTAMP", timestamp);
            // The WHERE clause splices in mid, which comes from a long, so it is a bare number
            // such as "mid = 1024".
            int count = writableDatabase.update("timestamp", values, "mid = " + mid, null);
            if (count == -1L) {
                updated = false;
            }
            return updated;
        } catch (Exception e) {
            return inserted;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Wraps deleteGuest by memberId and returns 0 when nothing is deleted or the delete fails.
     */
    private int deleteGuestByMemberId(long memberId) {
        int ret = 0;
        try {
            ret = deleteGuest("memberId=?", new String[]{Long.toString(memberId)});
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Like updateMsg, it always returns 0. Failures are printed and otherwise ignored.
     */
    private int updateGuest(ContentValues values, String where, String[] whereArgs) {
        if (dbHelper != null) {
            try {
                dbHelper.getWritableDatabase().update("guest", values, where, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Writes to the external account table but checks the helper first. A duplicate MID breaks the
     * primary key and SQLite returns -1, which callers treat as not inserted.
     */
    private long insertUser(ContentValues values) {
        long id = 0L;
        if (dbHelper != null) {
            try {
                id = userDatabase.insert(userTable, null, values);
            } catch (Exception e) {
            }
        }
        return id;
    }

    /**
     * Appends '\n' after every line, including the last one, so a file holding "a\nb" comes back
     * as "a\nb\n". A directory or missing file yields "". An IOException partway through returns
     * the lines read so far.
     */
    private static String readFile(String path) {
        StringBuilder builder = new StringBuilder();
        File file = new File(path);
        if (file.isDirectory()) {
            // 目录不读取
        } else {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        // The reader is closed on a normal end of file; the IOException branch
                        // closes it on error.
                        reader.close();
                        break;
                    }
                    builder.append(line).append('\n');
                }
            } catch (FileNotFoundException e) {
                // 文件不存在时返回空内容
            } catch (IOException e) {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Builds the SDK3.0 schema, which has neither ENCRYPTED_STR_V4 nor PASSWORD.
     */
    private static void createOldUserTable(SQLiteDatabase database) {
        database.execSQL(new StringBuilder().append("create table user ( ").append("MID Long primary key,")
                .append("TOKEN varchar(100),").append("USERNAME varchar(100),").append("NICKNAME varchar(100),")
                .append("LAST_LOGIN_TIME Long,").append("IS_FAST integer,").append("LOGIN_STR varchar(200));")
                .toString());
    }

    /**
     * Upserts the guest row keyed by memberId. loginTimes is always written, while userName is
     * written only when it is non-empty, so a blank name keeps the stored one.
     */
    private void saveGuest(AccountItem account) {
        if (account != null && !insertGuestIfAbsent(account)) {
            String[] args = {Long.toString(account.mid)};
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(account.userName)) {
                values.put("userName", account.userName);
            }
            values.put("loginTimes", account.loginTimes);
            updateGuest(values, "memberId=?", args);
        }
    }

    /**
     * Matches on MSG_ID alone, whatever the mid, so the same id stored for another user counts as
     * existing. Returns false for a null message or a failed query.
     */
    private boolean messageExists(Message message) {
        if (message == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = msgDatabase.query("msg", null, "MSG_ID = ?", new String[]{String.valueOf(message.msgId)}, null,
                    null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Refreshes only CREATED_DATE. The result comes from updateMsg and is therefore always 0.
     */
    private int updateMessageDate(Message message) {
        String[] args = {Long.toString(message.msgId)};
        ContentValues values = new ContentValues();
        values.put("CREATED_DATE", message.createdDate);
        return updateMsg(values, "MSG_ID=?", args);
    }

    /**
     * Returns the file's text, "" when the file is missing, and null only when an exception
     * escapes, for example from getUserInfoDir.
     */
    private static String readUserInfoFile(String name) {
        String content;
        try {
            File dir = getUserInfoDir();
            content = readFile(new File(dir, name).getAbsolutePath());
            Util.alert(context, content);
        } catch (Exception e) {
            content = null;
        }
        return content;
    }

    /**
     * Matches the schema that getInstance and openUserDatabase create for a new file.
     */
    private static void createUserTable(SQLiteDatabase database) {
        database.execSQL(new StringBuilder().append("create table user ( ").append("MID Long primary key,")
                .append("TOKEN varchar(100),").append("USERNAME varchar(100),").append("NICKNAME varchar(100),")
                .append("LAST_LOGIN_TIME Long,").append("IS_FAST integer,").append("LOGIN_STR varchar(200),")
                .append("ENCRYPTED_STR_V4 varchar(800),").append("PASSWORD varchar(100));").toString());
    }

    /**
     * 游客记录不存在时插入，返回是否插入成功
     */
    private boolean insertGuestIfAbsent(AccountItem account) {
        boolean inserted = false;
        if (account != null) {
            String[] args = {Long.toString(account.mid)};
            Cursor cursor = null;
            boolean exists;
            try {
                cursor = queryGuest(new String[]{"memberId"}, "memberId=?", args);
                exists = cursor != null && cursor.getCount() > 0;
            } catch (Exception e) {
                deleteGuestByMemberId(account.mid);
                exists = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (!exists) {
                ContentValues values = new ContentValues();
                values.put("memberId", Long.valueOf(account.mid));
                values.put("userName", account.userName);
                values.put("loginTimes", account.loginTimes);
                if (insertGuest(values) > 0L) {
                    inserted = true;
                }
            }
        }
        return inserted;
    }

    /**
     * Android binds a Boolean value as 1 or 0, which matches the == 1 checks used when messages
     * are read back.
     */
    private int updateMessageRead(Message message) {
        String[] args = {Long.toString(message.msgId)};
        ContentValues values = new ContentValues();
        values.put("IS_READ", Boolean.valueOf(message.isRead));
        return updateMsg(values, "MSG_ID=?", args);
    }

    /**
     * The same field rules as saveGuest's update branch, but with no insert attempt. The result
     * comes from updateGuest and is always 0.
     */
    private int updateGuestAccount(AccountItem account) {
        String[] args = {Long.toString(account.mid)};
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(account.userName)) {
            values.put("userName", account.userName);
        }
        values.put("loginTimes", account.loginTimes);
        return updateGuest(values, "memberId=?", args);
    }

    /**
     * Applies the same non-empty field rules as saveAccount, without trying an insert first. The
     * result comes from updateUser and is always 0.
     */
    private int updateAccount(AccountItem account) {
        String[] args = {Long.toString(account.mid)};
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(account.token)) {
            values.put("TOKEN", account.token);
        }
        if (!TextUtils.isEmpty(account.userName)) {
            values.put("USERNAME", account.userName);
        }
        if (!TextUtils.isEmpty(account.nickName)) {
            values.put("NICKNAME", account.nickName);
        }
        if (account.lastLoginTime > 0L) {
            values.put("LAST_LOGIN_TIME", Long.valueOf(account.lastLoginTime));
        }
        if (account.loginStr != null) {
            values.put("LOGIN_STR", account.loginStr);
        }
        if (!TextUtils.isEmpty(account.encryptedStr)) {
            values.put("ENCRYPTED_STR_V4", account.encryptedStr);
        }
        return updateUser(values, "MID=?", args);
    }

    /**
     * These native methods are implemented in the library loaded by the static initializer. Their
     * behaviour is not visible here.
     */
    public static native String getDeviceStats(Context context);

    public static native String getVersion();

    public static native String hashDeviceInfo(Context context);

    /**
     * Repeats getInstance's open-or-create and column checks without touching the singleton. Any
     * failure is swallowed and leaves userDatabase as it was last assigned.
     */
    private static void openUserDatabase() {
        try {
            File file = new File(StorageUtil.getStorageDirectory().getAbsolutePath() + sdk31Path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File db = new File(file, dbFileName);
            if (!db.exists()) {
                userDatabase = SQLiteDatabase.openOrCreateDatabase(db, null);
                userDatabase.execSQL(new StringBuilder().append("create table user ( ").append("MID Long primary key,")
                        .append("TOKEN varchar(100),").append("USERNAME varchar(100),").append("NICKNAME varchar(100),")
                        .append("LAST_LOGIN_TIME Long,").append("IS_FAST integer,").append("LOGIN_STR varchar(200),")
                        .append("ENCRYPTED_STR_V4 varchar(800),").append("PASSWORD varchar(100));").toString());
            } else {
                userDatabase = SQLiteDatabase.openOrCreateDatabase(db, null);
            }
            ensureColumn(userDatabase, userTable, ENCRYPTED_STR);
            ensureColumn(userDatabase, userTable, ENCRYPTED_STR_OLD);
        } catch (Exception e) {
        }
    }

    /**
     * 打开SDK3.0的旧库，带PASSWORD列的旧表会被重建
     */
    private static void openOldUserDatabase() {
        try {
            File file = new File(StorageUtil.getStorageDirectory().getAbsolutePath() + sdk30Path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File db = new File(file, dbFileName);
            if (!db.exists()) {
                oldUserDatabase = SQLiteDatabase.openOrCreateDatabase(db, null);
                createOldUserTable(oldUserDatabase);
            } else {
                oldUserDatabase = SQLiteDatabase.openOrCreateDatabase(db, null);
                if (ensureColumn(oldUserDatabase, userTable, "PASSWORD")) {
                    oldUserDatabase.execSQL("DROP TABLE user");
                    createOldUserTable(oldUserDatabase);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Instance counterpart of closeDataBase. It clears the shared singleton and the static handles
     * as well as this object's helper.
     */
    private void close() {
        instance = null;
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        if (userDatabase != null) {
            userDatabase.close();
            userDatabase = null;
        }
        if (oldUserDatabase != null) {
            oldUserDatabase.close();
            oldUserDatabase = null;
        }
    }

    public static native void load(String name);

    /**
     * Returns the current user's messages whose IS_READ is 0, in no stated order. It uses
     * msgDatabase, which a close does not null, so it still runs after a close.
     */
    private ArrayList<Message> getUnreadMessages() {
        ArrayList<Message> list = new ArrayList<>();
        Cursor cursor = msgDatabase.query("msg", null, "IS_READ = ? and MID = ?",
                new String[]{"0", String.valueOf(Util.getUserTO(context).mid)}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        Message message = new Message();
                        message.msgId = cursor.getLong(cursor.getColumnIndex("MSG_ID"));
                        message.content = cursor.getString(cursor.getColumnIndex("CONTENT"));
                        message.createdAvatar = cursor.getString(cursor.getColumnIndex("CREATED_AVATAR"));
                        message.createdByInfo = cursor.getString(cursor.getColumnIndex("CREATED_BY_INFO"));
                        message.createdDate = cursor.getString(cursor.getColumnIndex("CREATED_DATE"));
                        message.dateTimestamp = cursor.getLong(cursor.getColumnIndex("DATE_TIMES_TAMP"));
                        message.isRead = cursor.getInt(cursor.getColumnIndex("IS_READ")) == 1;
                        list.add(message);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Not filtered by mid, so it marks every user's stored messages as read.
     */
    private void markAllMessagesRead() {
        dbHelper.getWritableDatabase().execSQL("update msg set is_read=1 where is_read=0");
    }

    /**
     * roll is stored as 1 or 0, and only 1 maps to true. A missing column makes
     * getColumnIndexOrThrow throw; the exception is caught, and the rows read before it are
     * returned.
     */
    private List<FrequencyLimit> getFrequencyLimits() {
        List<FrequencyLimit> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase()
                    .query("frequency_limit", null, null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    FrequencyLimit limit = new FrequencyLimit();
                    limit.res = cursor.getString(cursor.getColumnIndexOrThrow("res"));
                    limit.interval = cursor.getInt(cursor.getColumnIndexOrThrow("interval"));
                    limit.times = cursor.getInt(cursor.getColumnIndexOrThrow("times"));
                    limit.roll = cursor.getInt(cursor.getColumnIndexOrThrow("roll")) == 1;
                    list.add(limit);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The userInfo folder sits beneath the SDK3.1 directory and is created on demand. The result
     * of mkdirs is not checked.
     */
    private static File getUserInfoDir() {
        File file = new File(StorageUtil.getStorageDirectory().getAbsolutePath() + "/dorrevik/SDK3.1/userInfo/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private static String getHackedMark() {
        return "hacked";
    }

    private static String getCrackedMark() {
        return "cracked";
    }

    public static native String sdkEncrypt(String data);

    public static native String signParam(Context context, String... params);

    public static native void unload();

    /**
     * Returns the number of account rows removed for the MID, or 0 if there was none or the delete
     * failed.
     */
    public final int deleteAccount(long mid) {
        int ret = 0;
        try {
            ret = deleteUser("MID=?", new String[]{Long.toString(mid)});
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Updates the external account table only while the helper is open. It always returns 0, and
     * failures are swallowed.
     */
    public final int updateUser(ContentValues values, String where, String[] whereArgs) {
        if (dbHelper != null) {
            try {
                userDatabase.update(userTable, values, where, whereArgs);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * 按MID更新已保存账号的字段
     */
    public final void updateUserFields(ContentValues values) {
        if (values != null && values.containsKey("MID")) {
            updateUser(values, "MID=?", new String[]{values.getAsString("MID")});
        }
    }

    /**
     * The delete runs before, and outside, the transaction, so a null or empty list just clears
     * the table. If an insert throws, endTransaction runs without success and rolls back the
     * inserts. The table is left empty, and the exception goes to the caller.
     */
    public final void saveAdvs(List<Adv> list) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.execSQL("delete from adv");
        if (list != null && list.size() != 0) {
            writableDatabase.beginTransaction();
            try {
                for (Adv adv : list) {
                    writableDatabase.execSQL("insert into adv(id,title,pic,url,trigger_point) values(?,?,?,?,?)",
                            new String[]{String.valueOf(adv.id), adv.title, adv.pic, adv.url,
                                    String.valueOf(adv.triggerPoint)});
                }
                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
            }
        }
    }

    /**
     * Mirrors saveTimestamp for the unread table. It returns whether a new row was inserted, true
     * after an update unless the count equals -1, and false on any exception.
     */
    public final boolean saveUnread(int unread) {
        boolean updated = true;
        boolean inserted = false;
        String mid = String.valueOf(Util.getUserTO(context).mid);
        Cursor cursor = null;
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            cursor = writableDatabase.query("unread", null, "mid=?", new String[]{mid}, null, null, null);
            if (cursor == null) {
                return inserted;
            }
            if (!cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("MID", mid);
                values.put("UNREAD", Integer.valueOf(unread));
                inserted = writableDatabase.insert("unread", null, values) != -1L;
                return inserted;
            }
            ContentValues values = new ContentValues();
            values.put("UNREAD", Integer.valueOf(unread));
            int count = writableDatabase.update("unread", values, "mid = " + mid, null);
            if (count == -1L) {
                updated = false;
            }
            return updated;
        } catch (Exception e) {
            return inserted;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 账号不存在时插入，返回是否插入成功
     */
    public final boolean insertAccount(AccountItem account) {
        Cursor cursor = null;
        boolean inserted = false;
        if (account != null) {
            String[] args = {Long.toString(account.mid)};
            boolean exists;
            try {
                cursor = queryUser(new String[]{"MID"}, "MID=?", args, null);
                exists = cursor != null && cursor.getCount() > 0;
            } catch (Exception e) {
                deleteAccount(account.mid);
                exists = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (!exists) {
                ContentValues values = new ContentValues();
                values.put("MID", Long.valueOf(account.mid));
                values.put("TOKEN", account.token);
                values.put("USERNAME", account.userName);
                values.put("NICKNAME", account.nickName);
                values.put("LAST_LOGIN_TIME", Long.valueOf(account.lastLoginTime));
                values.put("IS_FAST", Integer.valueOf(account.isFast ? 1 : 0));
                values.put("LOGIN_STR", account.loginStr);
                values.put("ENCRYPTED_STR_V4", account.encryptedStr);
                if (insertUser(values) > 0L) {
                    inserted = true;
                }
            }
        }
        return inserted;
    }

    /**
     * Reads only rows with support=1. triggerPoint is a bit mask, and a row matches when it shares
     * any bit with it. For example, a stored value of 5 (binary 101) matches 4, because 5 & 4 = 4,
     * but not 2, because 5 & 2 = 0. Exceptions are swallowed silently.
     */
    public final List<Menu> getMenus(int triggerPoint) {
        Cursor cursor = null;
        List<Menu> list = new ArrayList<>();
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        try {
            cursor = readableDatabase.query("menu", null, "support=1", null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int menuTriggerPoint = cursor.getInt(cursor.getColumnIndexOrThrow("trigger_point"));
                    if ((menuTriggerPoint & triggerPoint) != 0) {
                        Menu menu = new Menu();
                        menu.action = cursor.getInt(cursor.getColumnIndexOrThrow("action"));
                        menu.pic = cursor.getString(cursor.getColumnIndexOrThrow("pic"));
                        menu.picPress = cursor.getString(cursor.getColumnIndexOrThrow("pic_press"));
                        menu.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        menu.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                        menu.support = cursor.getString(cursor.getColumnIndexOrThrow("support"));
                        menu.triggerPoint = menuTriggerPoint;
                        list.add(menu);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Replaces the third_login table with the list. Its delete-then-insert and rollback behaviour
     * match saveAdvs.
     */
    public final void saveThirdLogins(List<ThirdLogin> list) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.execSQL("delete from third_login");
        if (list != null && list.size() != 0) {
            writableDatabase.beginTransaction();
            try {
                for (ThirdLogin login : list) {
                    writableDatabase.execSQL("insert into third_login(title,login_type,pic,pic_press,url,support) values(?,?,?,?,?,?)",
                            new String[]{login.title, String.valueOf(login.type), login.pic, login.picPress,
                                    login.url, String.valueOf(login.support)});
                }
                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
            }
        }
    }

    /**
     * 查询当前用户的未读数，没有记录时返回"-1"
     */
    public final synchronized String getUnread() {
        Cursor cursor = null;
        String mid = String.valueOf(Util.getUserTO(context).mid);
        String unread = null;
        try {
            cursor = dbHelper.getReadableDatabase()
                    .query("unread", null, "mid=?", new String[]{mid}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                unread = cursor.getString(cursor.getColumnIndex("UNREAD"));
                if (!TextUtils.isEmpty(unread)) {
                    return unread;
                }
            }
            return "-1";
        } catch (Exception e) {
            e.printStackTrace();
            return unread;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Replaces the third_regist table with the list. Its delete-then-insert and rollback behaviour
     * match saveAdvs.
     */
    public final void saveThirdRegists(List<QuickLogin> list) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.execSQL("delete from third_regist");
        if (list != null && list.size() != 0) {
            writableDatabase.beginTransaction();
            try {
                for (QuickLogin regist : list) {
                    writableDatabase.execSQL("insert into third_regist(title,regist_type,pic,pic_press,url,support) values(?,?,?,?,?,?)",
                            new String[]{regist.title, String.valueOf(regist.type), regist.pic, regist.picPress,
                                    regist.url, String.valueOf(regist.support)});
                }
                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
            }
        }
    }

    /**
     * The query runs outside the try block, and only IllegalArgumentException is caught, so any
     * other failure reaches the caller. The cursor is still closed on the way out.
     */
    public final List<Adv> getAdvs() {
        List<Adv> list = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query("adv", null, null, null, null, null, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Adv adv = new Adv();
                    adv.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    adv.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    adv.pic = cursor.getString(cursor.getColumnIndexOrThrow("pic"));
                    adv.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                    adv.triggerPoint = cursor.getInt(cursor.getColumnIndexOrThrow("trigger_point"));
                    list.add(adv);
                    cursor.moveToNext();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The boolean roll becomes "1" or "0", which getFrequencyLimits reads back with its == 1
     * check.
     */
    public final void saveFrequencyLimits(List<FrequencyLimit> list) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.execSQL("delete from frequency_limit");
        if (list != null && list.size() != 0) {
            writableDatabase.beginTransaction();
            try {
                for (FrequencyLimit limit : list) {
                    int roll = limit.roll ? 1 : 0;
                    writableDatabase.execSQL("insert into frequency_limit(res,interval,times,roll) values(?,?,?,?)",
                            new String[]{limit.res, String.valueOf(limit.interval), String.valueOf(limit.times),
                                    String.valueOf(roll)});
                }
                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
            }
        }
    }

    /**
     * A missing column or other failure is printed, and the rows read before it are returned.
     */
    public final List<ThirdLogin> getThirdLogins() {
        List<ThirdLogin> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("third_login", null, null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ThirdLogin login = new ThirdLogin();
                    login.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    login.type = cursor.getInt(cursor.getColumnIndexOrThrow("login_type"));
                    login.pic = cursor.getString(cursor.getColumnIndexOrThrow("pic"));
                    login.picPress = cursor.getString(cursor.getColumnIndexOrThrow("pic_press"));
                    login.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                    login.support = cursor.getInt(cursor.getColumnIndexOrThrow("support"));
                    list.add(login);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The boolean read is stored as 1 or 0. Because getSystemMsgs sorts read ascending, stored 0s
     * (unread) come first.
     */
    public final void saveSystemMsgs(List<SystemMsg> list) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.execSQL("delete from systemmsg");
        if (list != null && list.size() != 0) {
            writableDatabase.beginTransaction();
            try {
                for (SystemMsg msg : list) {
                    int read = msg.read ? 1 : 0;
                    writableDatabase.execSQL("insert into systemmsg(id,sender_nickname,title,url,content_type,content,source,publish_time,read) values(?,?,?,?,?,?,?,?,?)",
                            new String[]{String.valueOf(msg.id), msg.senderNickname, msg.title, msg.url,
                                    msg.contentType, msg.content, msg.source, msg.publishTime, String.valueOf(read)});
                }
                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
            }
        }
    }

    /**
     * A missing column or other failure is printed, and the rows read before it are returned.
     */
    public final List<QuickLogin> getThirdRegists() {
        List<QuickLogin> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("third_regist", null, null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    QuickLogin regist = new QuickLogin();
                    regist.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    regist.type = cursor.getInt(cursor.getColumnIndexOrThrow("regist_type"));
                    regist.pic = cursor.getString(cursor.getColumnIndexOrThrow("pic"));
                    regist.picPress = cursor.getString(cursor.getColumnIndexOrThrow("pic_press"));
                    regist.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                    regist.support = cursor.getInt(cursor.getColumnIndexOrThrow("support"));
                    list.add(regist);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public final void saveMenus(List<Menu> list) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.execSQL("delete from menu");
        if (list != null && list.size() != 0) {
            writableDatabase.beginTransaction();
            try {
                for (Menu menu : list) {
                    // Each stored url is the value returned by UrlBuilder.applySchemeProtocol, not
                    // the raw menu.url.
                    String url = UrlBuilder.applySchemeProtocol(menu.url);
                    writableDatabase.execSQL("insert into menu(action,pic,pic_press,title,url,support,trigger_point) values(?,?,?,?,?,?,?)",
                            new String[]{String.valueOf(menu.action), menu.pic, menu.picPress, menu.title, url,
                                    menu.support, String.valueOf(menu.triggerPoint)});
                }
                writableDatabase.setTransactionSuccessful();
            } finally {
                writableDatabase.endTransaction();
            }
        }
    }

    /**
     * 读取系统消息，未读在前，按发布时间倒序
     */
    public final List<SystemMsg> getSystemMsgs() {
        Cursor cursor = null;
        List<SystemMsg> list = new ArrayList<>();
        try {
            // A writable handle is used even though this method only reads.
            cursor = dbHelper.getWritableDatabase()
                    .query("systemmsg", null, null, null, null, null, "read ASC,publish_time DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    SystemMsg msg = new SystemMsg();
                    msg.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                    msg.senderNickname = cursor.getString(cursor.getColumnIndexOrThrow("sender_nickname"));
                    msg.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    msg.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                    // content_type is read through getInt and turned back into a string, so the
                    // value comes back in its integer form.
                    msg.contentType = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("content_type")));
                    msg.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                    msg.publishTime = cursor.getString(cursor.getColumnIndexOrThrow("publish_time"));
                    msg.source = cursor.getString(cursor.getColumnIndexOrThrow("source"));
                    msg.read = cursor.getInt(cursor.getColumnIndexOrThrow("read")) == 1;
                    list.add(msg);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Runs one update per id, with no surrounding transaction, so a failure partway through leaves
     * the earlier ids marked read. The list must not be null.
     */
    public final void markSystemMsgsRead(List<Long> list) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        for (Long id : list) {
            ContentValues values = new ContentValues();
            values.put("read", Integer.valueOf(1));
            writableDatabase.update("systemmsg", values, "id=?", new String[]{String.valueOf(id.longValue())});
        }
    }

    /**
     * Deletes every system message and returns the number of rows removed.
     */
    public final int deleteSystemMsgs() {
        return dbHelper.getWritableDatabase().delete("systemmsg", null, null);
    }

    /**
     * 查询当前用户的时间戳，没有记录时返回"-1"
     */
    public final synchronized String getTimestamp() {
        Cursor cursor = null;
        String mid = String.valueOf(Util.getUserTO(context).mid);
        String timestamp = null;
        try {
            cursor = dbHelper.getReadableDatabase()
                    .query("timestamp", null, "mid=?", new String[]{mid}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                timestamp = cursor.getString(cursor.getColumnIndex("TIMESTAMP"));
                if (!TextUtils.isEmpty(timestamp)) {
                    return timestamp;
                }
            }
            return "-1";
        } catch (Exception e) {
            e.printStackTrace();
            return timestamp;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
