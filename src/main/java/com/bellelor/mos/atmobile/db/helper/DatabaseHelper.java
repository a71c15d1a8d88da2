/*
 * Opens atmobile.db and creates the local_log table on first use.
 */
package com.bellelor.mos.atmobile.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The container's database: the local_log table queues the logs not yet accepted by the server.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "atmobile.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps ids growing and never reuses them, which the id ordering in
		// LocalLogDao depends on.
		db.execSQL("CREATE TABLE local_log (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " logDest TEXT, logTime INTEGER, logString TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
