/*
 * Stores signed-in users in the user table and tracks which one is current. One instance is built
 * on the first request. Its constructor hands a DbHelper to DbManager and makes sure a sentinel
 * row with open_id "cur" exists; that row's token column holds the open_id of the current user.
 * Every method opens the database through DbManager, runs one insert, update, delete or query, and
 * calls closeDatabase before returning. The listing methods leave out the sentinel row.
 */
package com.qc.qcloginsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qc.qcbasecompose.utils.TimeUtil;
import com.qc.qcsmallsdk.login.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
	private static UserDao sInstance;
	/**
	 * Sentinel open_id. Its row is not a real user: getCurUser reads its token as the current
	 * user's open_id.
	 */
	public final static String CUR_ACCOUNT = "cur";

	/**
	 * Runs only on the first getInstance call. DbManager must be initialized before the lookup
	 * below, because findUserAccount and add get the database from it. The sentinel starts with an
	 * empty token, which satisfies the not-null column and makes getCurUser return null.
	 */
	private UserDao(final Context context) {
		DbManager.initializeInstance(new DbHelper(context));
		boolean ret = findUserAccount(CUR_ACCOUNT);
		if (!ret) {
			UserInfo user = new UserInfo();
			user.setOpenid(CUR_ACCOUNT);
			user.setToken("");
			add(user);
		}
	}

	/**
	 * The context from the first call builds the helper; contexts passed in later calls are
	 * ignored.
	 */
	public static UserDao getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserDao(context);
		}
		return sInstance;
	}

	// 向user表中插入数据
	public boolean add(UserInfo user) {
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("open_id", user.getOpenid());
		values.put("token", user.getToken());
		values.put("user_account", user.getUser_account());
		values.put("user_phone", user.getPhone());
		values.put("time", TimeUtil.unixTime());
		long ret = db.insert(DbHelper.TABLE_NAME_USER, null, values);
		values.clear();
		DbManager.getInstance().closeDatabase();
		// insert returns -1 on failure. open_id has no unique constraint, so adding the same
		// open_id twice stores two rows.
		if (ret != -1) {
			return true;
		} else {
			return false;
		}

	}

	public UserInfo getCurUser() {
		// Two lookups: if the cur row's token is "abc", findUser("abc") gives the result. An empty
		// token, or a missing cur row, gives null.
		String open_id = findToken(CUR_ACCOUNT);
		if (!TextUtils.isEmpty(open_id)) {
			return findUser(open_id);
		}
		return null;
	}

	// 根据open_id删除user表中的数据
	public boolean delete(String token) {

		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		// The argument is matched against open_id. True means at least one row was removed.
		int ret = db.delete(DbHelper.TABLE_NAME_USER, "open_id=?",
				new String[] { token });
		DbManager.getInstance().closeDatabase();
		if (ret != 0) {
			return true;
		} else {
			return false;
		}

	}

	// 根据open_id更新user表的时间
	public boolean updateTime(String token) {
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("time", TimeUtil.unixTime());
		int ret = db.update(DbHelper.TABLE_NAME_USER, values, "open_id=?",
				new String[] { token });
		values.clear();
		DbManager.getInstance().closeDatabase();
		if (ret != 0) {
			return true;
		} else {
			return false;
		}

	}

	// 更新user表中的数据
	public boolean update(UserInfo user) {

		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("open_id", user.getOpenid());
		values.put("token", user.getToken());
		values.put("user_account", user.getUser_account());
		values.put("user_phone", user.getPhone());
		values.put("time", TimeUtil.unixTime());
		// Rows are matched by the user's own open_id, so this cannot change an open_id. A user not
		// yet stored yields false rather than an insert.
		int ret = db.update(DbHelper.TABLE_NAME_USER, values, "open_id=?",
				new String[] { user.getOpenid() });
		values.clear();
		DbManager.getInstance().closeDatabase();
		if (ret != 0) {
			return true;
		} else {
			return false;
		}

	}

	// 根据open_id查找user表中用户所有信息
	public UserInfo findUser(String open_id) {
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		Cursor cursor = db.query(DbHelper.TABLE_NAME_USER, new String[] {
				"open_id", "token", "user_account", "user_phone" }, "open_id=?",
				new String[] { open_id }, null, null, null);
		UserInfo data = null;
		// Only the first matching row is read; no match leaves data null.
		if (cursor.moveToNext()) {
			data = new UserInfo();
			data.setOpenid(cursor.getString(0));
			data.setToken(cursor.getString(1));
			data.setUser_account(cursor.getString(2));
			data.setPhone(cursor.getString(3));
		}
		cursor.close();
		DbManager.getInstance().closeDatabase();
		return data;
	}

	// 根据open_id判断user表中是否存在该用户
	public boolean findUserAccount(String account) {
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		Cursor cursor = db.query(DbHelper.TABLE_NAME_USER,
				new String[] { "token" }, "open_id=?",
				new String[] { account }, null, null, null);
		boolean ret = false;
		if (cursor.moveToNext()) {
			ret = true;
			cursor.close();
			DbManager.getInstance().closeDatabase();
		} else {
			cursor.close();
			DbManager.getInstance().closeDatabase();
		}
		return ret;
	}

	// 根据open_id查找user表中用户token
	public String findToken(String token) {
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		Cursor cursor = db.query(DbHelper.TABLE_NAME_USER,
				new String[] { "token" }, "open_id=?", new String[] { token },
				null, null, null);
		// Returns an empty string, not null, when no row has this open_id.
		String account = "";
		if (cursor.moveToNext()) {
			account = cursor.getString(0);
		}
		cursor.close();
		DbManager.getInstance().closeDatabase();
		return account;
	}

	// 查询去掉cur
	public List<UserInfo> findAll() {
		List<UserInfo> alluser = new ArrayList<>();
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		Cursor cursor = db
				.query(DbHelper.TABLE_NAME_USER, new String[] { "open_id",
						"token", "user_account", "user_phone" }, null, null,
						null, null, null);
		while (cursor.moveToNext()) {
			// open_id is declared not null in the schema, so equals is called on it directly. Rows
			// with an empty open_id are dropped along with the sentinel.
			if (!cursor.getString(0).equals(CUR_ACCOUNT)
					&& !cursor.getString(0).equals("")) {
				UserInfo data = new UserInfo();
				data.setOpenid(cursor.getString(0));
				data.setToken(cursor.getString(1));
				data.setUser_account(cursor.getString(2));
				data.setPhone(cursor.getString(3));
				alluser.add(data);
			}
		}
		cursor.close();
		DbManager.getInstance().closeDatabase();
		return alluser;
	}

	// 按时间降序查询去掉cur
	public List<UserInfo> findAllByTimeOrder() {
		List<UserInfo> alluser = new ArrayList<>();
		SQLiteDatabase db = DbManager.getInstance().openDatabase();
		Cursor cursor = db
				.query(DbHelper.TABLE_NAME_USER, new String[] { "open_id",
						"token", "user_account", "user_phone" }, null, null,
						null, null, "time desc");
		while (cursor.moveToNext()) {
			if (!cursor.getString(0).equals(CUR_ACCOUNT)
					&& !cursor.getString(0).equals("")) {
				UserInfo data = new UserInfo();
				data.setOpenid(cursor.getString(0));
				data.setToken(cursor.getString(1));
				data.setUser_account(cursor.getString(2));
				data.setPhone(cursor.getString(3));
				alluser.add(data);
			}
		}
		cursor.close();
		DbManager.getInstance().closeDatabase();
		return alluser;
	}
}
