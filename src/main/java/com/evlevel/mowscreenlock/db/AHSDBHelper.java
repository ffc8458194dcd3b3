/*
 * Creates and opens the app's SQLite database "ahs.db" at version 1, with four tables: system init
 * info, user profile, lock-screen info and the phone numbers that SMS invites were sent to. Each
 * helper instance wraps its writable database in an inner MSQLiteDatabase. Every execSQL and
 * rawQuery call on that wrapper goes through one synchronized execute method, so calls on the same
 * wrapper run one at a time. Subclasses reach the wrapper through getSQLiteDatabase.
 */
package com.evlevel.mowscreenlock.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AHSDBHelper extends SQLiteOpenHelper {

	public static final String DBNAME = "ahs.db";
	protected static final String SYSINITINFO = "sysinfo";
	protected static final String USER = "user";
	protected static final String LOCKINFOR = "lockinfor";
	protected static final String SMS_INVITE = "smsinvite";// 存储已发短信邀请过的手机号

	public class MSQLiteDatabase {
		private SQLiteDatabase db;
		/**
		 * Opening the writable database runs onCreate on first use, so all four tables exist
		 * before any statement is executed.
		 */
		public MSQLiteDatabase() {
			db = getWritableDatabase();
		}
		/**
		 * 执行单条sql语句，不产生游标
		 * 
		 * @param sql
		 */
		public void execSQL(String sql) throws SQLException {
			execute(sql, null, null, 1);
		}
		/**
		 * 执行单条sql语句，不产生游标
		 * 
		 * @param sql
		 */
		public void execSQL(String sql, Object[] bindArgs) throws SQLException {
			execute(sql, bindArgs, null, 2);
		}
		/**
		 * 执行单条sql语句，产生游标
		 * 
		 * @param sql
		 * @param selectionArgs
		 * @return
		 */
		public Cursor rawQuery(String sql, String[] selectionArgs) {
			return execute(sql, null, selectionArgs, 3);
		}

		// mode: 1 无参数执行，2 带绑定参数执行，3 查询并返回游标
		private synchronized Cursor execute(String sql, Object[] bindArgs,
				String[] selectionArgs, int mode) {
			Cursor cursor = null;
			switch (mode) {
			case 1:
				db.execSQL(sql);
				break;
			case 2:
				db.execSQL(sql, bindArgs);
				break;
			case 3:
				cursor = db.rawQuery(sql, selectionArgs);
				break;

			default:
				break;
			}
			return cursor;
		}
	}
	public AHSDBHelper(Context context) {
		super(context, DBNAME, null, 1);
		// mdb has no initializer, so each new helper builds its own wrapper here, after super()
		// has set the name and version that getWritableDatabase needs.
		if (mdb == null) {
			mdb = new MSQLiteDatabase();
		}
	}
	private MSQLiteDatabase mdb;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 初始化系统信息设置
		String sys = "sys_must_update text" + "," + "sys_web_service text"
				+ "," + "sys_plugins text" + "," + "sys_chat_ip text" + ","
				+ "sys_chat_port text" + "," + "sys_pagesize text" + ","
				+ "sys_last_version text" + "," + "sys_service_phone text"
				+ "," + "android_update_url text" + ","
				+ "iphone_update_url text" + "," + "apad_update_url text" + ","
				+ "ipad_update_url text" + "," + "iphone_comment_url text"
				+ "," + "msg_invite text";
		// sysinfo is the only table here with an integer primary key; all of its other columns are
		// text.
		String sysSQL = "create table " + SYSINITINFO
				+ " (id integer primary key," + sys + ")";
		db.execSQL(sysSQL);
		String user = "id text" + "," + "username text" + "," + "email text"
				+ "," + "nickname text" + "," + "mobile text" + ","
				+ "password text" + "," + "paypassword text" + ","
				+ "sex text" + "," + "selfsign text" + "," + "realname text"
				+ "," + "company_id text" + "," + "dept_id text" + ","
				+ "worker text" + "," + "sealflag text" + "," + "adminflag text"
				+ "," + "viptype text" + "," + "vipenddate text" + ","
				+ "level text" + "," + "score text" + "," + "feeaccount text"
				+ "," + "avatar text" + "," + "avatarbig text" + ","
				+ "district_name text" + "," + "validflag text" + ","
				+ "devicetype text" + "," + "deviceid text" + ","
				+ "chanelid text" + "," + "lastlogintime text" + ","
				+ "lastloginversion text" + "," + "regdate text" + ","
				+ "token text" + "," + "companyname text" + ","
				+ "deptname text" + "," + "level_name text" + ","
				+ "away_score text" + "," + "friendflag text";

		// The user table has no key or uniqueness constraint, and every column is text.
		String userSQL = "create table " + USER + " (" + user + ")";
		db.execSQL(userSQL);

		// lockinfor has no key on id, so one row per id holds only when writes go through
		// LockInforDB.insertOrUpdate.
		String infor = "create table " + LOCKINFOR
				+ " (id varchar,image_large varchar,left_point varchar,right_point varchar)";
		db.execSQL(infor);
		
		// Each stored phone gets an auto-incremented integer id.
		String msgInvite="create table "+SMS_INVITE+" (id INTEGER PRIMARY KEY AUTOINCREMENT,phone varchar)";
		db.execSQL(msgInvite);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	public synchronized MSQLiteDatabase getSQLiteDatabase() {
		return mdb;
	}

}
