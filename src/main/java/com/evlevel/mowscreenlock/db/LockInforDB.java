/*
 * Stores lock-screen ad records (id, large image, left and right point from AdRecommend) in the
 * lockinfor table. One lazily created instance holds the wrapper from the base helper, and each
 * method sends SQL through it with bound arguments. insertOrUpdate checks isExist before choosing
 * update or insert, which keeps one row per id, since the table itself does not enforce that.
 * Write failures come back as a false result instead of an exception, except in clear.
 */
package com.evlevel.mowscreenlock.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.evlevel.mowscreenlock.model.AdRecommend;

import java.util.ArrayList;

/**
 * 存储 锁屏信息
 * 
 */
public class LockInforDB extends AHSDBHelper {
	private MSQLiteDatabase db;
	private static LockInforDB instance;

	private LockInforDB(Context context) {
		super(context);
		db = this.getSQLiteDatabase();
	}

	/**
	 * The first caller's context builds the instance; later calls return that same instance
	 * whatever context they pass.
	 */
	public static LockInforDB get(Context context) {
		if (instance == null) {
			instance = new LockInforDB(context);
		}

		return instance;
	}

	/**
	 * 插入或者更新数据
	 * 
	 * @param ad
	 * @return
	 */
	public boolean insertOrUpdate(AdRecommend ad) {
		// The lookup has to come first, because a plain insert of an existing id would add a
		// second row with the same id.
		if (isExist(ad.getId())) {
			return update(ad);
		} else {
			return insert(ad);
		}
	}

	/**
	 * 插入数据
	 * 
	 * @param ad
	 * @return
	 */
	public boolean insert(AdRecommend ad) {
		boolean flag = true;
		Log.i("info", "insert user" + ad.toString());
		String sql = "insert into " + LOCKINFOR
				+ " (id,image_large,left_point,right_point) values (?,?,?,?)";
		Object[] bindArgs = { ad.getId(), ad.getImage_large(),
				ad.getLeft_point(), ad.getRight_point() };
		try {
			db.execSQL(sql, bindArgs);
		} catch (SQLException e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 更新数据
	 * 
	 * @param ad
	 * @return
	 */
	public boolean update(AdRecommend ad) {
		boolean flag = true;
		Log.i("info", "update user" + ad.toString());
		// The id column is rewritten with its own value; only the other three fields actually
		// change.
		String sql = "update " + LOCKINFOR
				+ " set id=?,image_large=?,left_point=?,right_point=?"
				+ " where id=?";
		Object[] bindArgs = { ad.getId(), ad.getImage_large(),
				ad.getLeft_point(), ad.getRight_point(),
				String.valueOf(ad.getId()) };
		try {
			db.execSQL(sql, bindArgs);
		} catch (SQLException e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 根据id判断数据是否存在
	 * 
	 * @param id
	 * @return
	 */
	public boolean isExist(String id) {
		boolean flag = false;
		String sql = "select * from " + LOCKINFOR + " where id=?";
		// String.valueOf turns a null id into the text "null", which is then matched like any
		// other id.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				flag = true;
			}
			cursor.close();
		}
		return flag;
	}

	/**
	 * 删除数据
	 * 
	 * @param ad
	 * @return
	 */
	public boolean delete(AdRecommend ad) {
		// The result is true whenever execSQL does not throw, even if no row matched the id.
		boolean flag = false;
		try {
			db.execSQL("delete from " + LOCKINFOR + " where id=?",
					new Object[] { String.valueOf(ad.getId()) });
			flag = true;
		} catch (SQLException e) {
		}
		return flag;
	}

	/**
	 * 清空所有数据
	 */
	public void clear() {
		// Unlike the other writes, an SQLException here is not caught and reaches the caller.
		db.execSQL("delete from " + LOCKINFOR);
	}

	/**
	 * 判断数据表是否存在数据
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		boolean flag = false;
		String sql = "select * from " + LOCKINFOR;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.getCount() == 0) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	/**
	 * 查询所有
	 * 
	 * @return
	 */
	public ArrayList<AdRecommend> selectAll() {

		AdRecommend ad = null;
		String sql = "select * from " + LOCKINFOR + "";
		Cursor cursor = db.rawQuery(sql, null);
		ArrayList<AdRecommend> ads = null;
		if (cursor != null) {
			ads = new ArrayList<AdRecommend>();
			while (cursor.moveToNext()) {
				ad = new AdRecommend();
				// The id is read as an integer and turned back into a string, so a stored "007"
				// comes back as "7".
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String image_large = cursor.getString(cursor
						.getColumnIndex("image_large"));
				String left_point = cursor.getString(cursor
						.getColumnIndex("left_point"));
				String right_point = cursor.getString(cursor
						.getColumnIndex("right_point"));
				ad.setId(id + "");
				ad.setImage_large(image_large);
				ad.setLeft_point(left_point);
				ad.setRight_point(right_point);
				ads.add(ad);
			}
			cursor.close();
		}
		// No rows give an empty list; null is returned only when rawQuery returns no cursor.
		return ads;
	}

}
