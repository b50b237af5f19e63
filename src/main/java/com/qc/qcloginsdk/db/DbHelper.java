/*
 * Provides the SQLite helper for the SDK's user table. It names the database, creates the table on
 * first open and again on a version upgrade, and turns off write-ahead logging whenever a
 * connection opens. Before the helper is built, it also prepares a per-app directory and an empty
 * file under a path from FileUtils.
 */
package com.qc.qcloginsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.qc.qcbasecompose.utils.FileUtils;
import com.qc.qcsmallsdk.QcSdkInfo;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.utils.LogUtil;
import com.qc.qcsmallsdk.utils.PermissionManager;

import java.io.File;
import java.io.IOException;

class DbHelper extends SQLiteOpenHelper {

	public final static String DB_NAME = "user1.db";
	public final static String TABLE_NAME_USER = "user";
	private static final int DB_VERSION = 2;

	DbHelper(final Context context) {
		super(context, getMyDatabaseName(), null, DB_VERSION);
	}

	/**
	 * Every path returns the bare DB_NAME, so SQLiteOpenHelper opens the database in the app's
	 * default database directory. The directory keyed by the SDK app id, and the empty user1.db
	 * inside it, are made only as side effects. Any failure falls through to the same return.
	 */
	private static String getMyDatabaseName(){
		Log.d("DbHelper", "getMyDatabaseName");
		String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/db");
		String sdDir = path + File.separator + QcSdkInfo.getAppId();
		File file = new File(sdDir);

		// 未请求SDK权限且目录已存在时，不再创建目录和文件
		boolean isRequestSdkPermission = PermissionManager.getInstance().isRequestSdkPermission();
		if (!isRequestSdkPermission && file.exists()) {
			return DB_NAME;
		}

		if(!file.exists()){
			boolean mkdirs = file.mkdirs();
			if (!mkdirs) {
				return DB_NAME;
			}
		}
		File file1 = new File(sdDir + File.separator + DB_NAME);
		try {
			if (!file1.exists()) {
				boolean newFile = file1.createNewFile();
				if(!newFile){
					return DB_NAME;
				}
				file1.exists();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return DB_NAME;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.d("DbHelper onCreate");
		String sql_user = "create table if not exists " + TABLE_NAME_USER
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "open_id varchar(32) not null ,"
				+ "user_account varchar(32),"
				+ "user_phone varchar(32), token varchar(32) not null,time int not null);";
		db.execSQL(sql_user);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.d("DbHelper onUpgrade");
		String sql_user = "create table if not exists " + TABLE_NAME_USER
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "open_id varchar(32) not null ,"
				+ "user_account varchar(32),"
				+ "user_phone varchar(32), token varchar(32) not null,time int not null);";
		db.execSQL(sql_user);
	}

	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// Called before the base onOpen runs, so every connection this helper opens works without
		// write-ahead logging.
		db.disableWriteAheadLogging();
		super.onOpen(db);
	}

}
