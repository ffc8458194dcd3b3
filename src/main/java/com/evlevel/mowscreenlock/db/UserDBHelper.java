/*
 * Keeps users in the USER table with one row per username. insertOrUpdate writes a row from a
 * User, and select turns a row back into a User by copying every column into a JSONObject under
 * its column name. The User's alipay and tenpay values are not part of the row.
 */
package com.evlevel.mowscreenlock.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.evlevel.mowscreenlock.model.User;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 存储 登录用户，按用户名查找
 */
public class UserDBHelper extends AHSDBHelper {
	/**
	 * The column list and bindArgs each hold twenty values in the same order, matched one to one
	 * by the placeholders. Adding a column means changing all three together.
	 */
	private static final String COLUMNS = "id,username,password,nickname,avatar,avatarbig,sex,"
			+ "mobile,email,selfsign,district_name,sealflag,realname,companyname,deptname,worker,"
			+ "friendflag,score,feeaccount,token";
	private MSQLiteDatabase db;

	public UserDBHelper(Context context) {
		super(context);
		db = getSQLiteDatabase();
	}

	/**
	 * Replaces the row with the same username by this user.
	 */
	public boolean insertOrUpdate(User user) {
		Object[] bindArgs = { user.getId(), user.getUsername(), user.getPassword(),
				user.getNickname(), user.getAvatar(), user.getAvatarbig(), user.getSex(),
				user.getMobile(), user.getEmail(), user.getSelfsign(), user.getDistrict_name(),
				user.getSealflag(), user.getRealname(), user.getCompanyname(),
				user.getDeptname(), user.getWorker(), user.getFriendflag(), user.getScore(),
				user.getFeeaccount(), user.getToken() };
		try {
			// Deleting by username first keeps at most one row for each username. A failure in
			// either statement makes the method return false.
			db.execSQL("delete from " + USER + " where username=?",
					new Object[] { user.getUsername() });
			db.execSQL("insert into " + USER + " (" + COLUMNS
					+ ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
		} catch (SQLException e) {
			return false;
		}
		return true;
	}

	/**
	 * @return the stored user with this username, or null when there is none
	 */
	public User select(String username) {
		// Only the first matching row is read.
		Cursor cursor = db.rawQuery("select * from " + USER + " where username=?",
				new String[] { username });
		User user = null;
		try {
			if (cursor.moveToFirst()) {
				JSONObject json = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Every column is copied as a string under its own name. The "token" column
					// therefore arrives under the "token" key that User's JSON constructor hands
					// to HemaUser.
					json.put(cursor.getColumnName(i), cursor.getString(i));
				}
				user = new User(json);
			}
		} catch (DataParseException e) {
			// A parse error is printed and null is returned, the same as when no row is found.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after a parse error.
			cursor.close();
		}
		return user;
	}
}
