/*
 * ORMLite open helper for the file named by DATABASE_NAME; activities get it through getHelper,
 * and the service classes receive it for the DAOs they build.
 */
package com.lorbevo.android.cantonese2.dao.manage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * 打开随程序发布的数据库（res/raw/cantonese2，由DBManage.importDB复制到数据库目录）。
 * 该文件的user_version与DATABASE_VERSION相同，所以onCreate和onUpgrade不会执行。
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {

	public static final String DATABASE_NAME = "cantonese2.db";

	public static final int DATABASE_VERSION = 1;

	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * No tables are created here, so every table must already exist in the file that DBManage
	 * copies.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
	}
}
