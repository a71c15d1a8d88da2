/*
 * Reads and writes the local_log table through the given DatabaseHelper. insert stores a row and
 * sets the generated id on the LocalLog, queryAll returns every row by ascending id, and delete
 * removes one row by that id.
 */
package com.bellelor.mos.atmobile.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bellelor.mos.atmobile.db.helper.DatabaseHelper;
import com.bellelor.mos.atmobile.vo.log.LocalLog;

import java.util.ArrayList;

/**
 * The queue of LocalLog rows, oldest first.
 */
public class LocalLogDao {
	private final DatabaseHelper helper;

	public LocalLogDao(DatabaseHelper helper) {
		this.helper = helper;
	}

	/** Stores the log and gives it the row's id. */
	public LocalLog insert(LocalLog log) {
		ContentValues values = new ContentValues();
		values.put("logDest", log.getLogDest());
		values.put("logTime", log.getLogTime());
		values.put("logString", log.getLogString());
		// SQLiteDatabase.insert returns -1 on failure, so a failed insert leaves the log with id
		// -1.
		log.setId(helper.getWritableDatabase().insert("local_log", null, values));
		return log;
	}

	public ArrayList<LocalLog> queryAll() {
		ArrayList<LocalLog> list = new ArrayList<LocalLog>();
		// try-with-resources closes the cursor, and the column order in this SELECT fixes the
		// indexes 0 to 3 read below.
		try (Cursor c = helper.getReadableDatabase().rawQuery(
				"SELECT id, logDest, logTime, logString FROM local_log ORDER BY id", null)) {
			while (c.moveToNext()) {
				LocalLog log = new LocalLog();
				log.setId(c.getLong(0));
				log.setLogDest(c.getString(1));
				log.setLogTime(c.getLong(2));
				log.setLogString(c.getString(3));
				list.add(log);
			}
		}
		return list;
	}

	public void delete(LocalLog log) {
		helper.getWritableDatabase().delete("local_log", "id = ?", new String[] { String.valueOf(log.getId()) });
	}
}
