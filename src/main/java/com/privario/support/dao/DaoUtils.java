/*
 * Static helpers that run SQLite queries through rawQuery, turn rows into entities with a
 * RowMapper, and read dates, booleans and single ints. Each query helper opens its own cursor,
 * reads what it needs and closes it before returning. The date and boolean getters instead read
 * the current row of a cursor that the caller positions and owns.
 */
package com.privario.support.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.privario.support.entity.AbstractEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DaoUtils {
	public static final SimpleDateFormat DATE_FORMAT_FOR_TIMESTAMP = new SimpleDateFormat("yyyyMMdd");

	/**
	 * This is the minute-precision pattern that getDateFromCursor expects the stored text to
	 * follow.
	 */
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public static long fetchLastRowId(SQLiteDatabase db, String tableName) {
		// last_insert_rowid() reports the connection's latest insert, and selecting it from the
		// table yields one row per table row. Only the first row is read, so an empty table gives
		// -1.
		String sql = "select last_insert_rowid() from " + tableName;
		Cursor cursor = db.rawQuery(sql, null);
		// The value is read with getInt and then widened to long.
		long result = (cursor.moveToNext()) ? cursor.getInt(0) : -1;
		cursor.close();
		return result;
	}

	/**
	 * 根据ID查询指定表的指定记录
	 * 
	 * @param db
	 * @param table
	 * @param id
	 * @param rowMapper
	 * @return
	 */
	public static AbstractEntity findByRowId(SQLiteDatabase db, String table, long id, RowMapper rowMapper) {
		AbstractEntity result = null;
		// A null mapper or an id of zero or below skips the query and returns null.
		if (rowMapper != null && id > 0) {
			StringBuffer sql = new StringBuffer();
			// The id goes straight into the SQL text; for example, id 42 on table T gives "select
			// * from T where _id=42", and only the first matching row is mapped.
			sql.append("select * from ").append(table).append(" where ").append(DaoConstance.ROWID).append("=").append(id);
			Cursor cursor = db.rawQuery(sql.toString(), null);
			if (cursor.moveToNext()) {
				result = rowMapper.mapRow(cursor);
			}
			cursor.close();
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends AbstractEntity> List<T> list(SQLiteDatabase db, String sql, String[] params,
			RowMapper rowMapper) {
		List<T> result = null;
		// A null mapper gives null rather than an empty list. Otherwise every row is mapped in
		// cursor order, and the cast to T is unchecked.
		if (rowMapper != null) {
			result = new ArrayList<T>();
			Cursor cursor = db.rawQuery(sql, params);
			while (cursor.moveToNext()) {
				result.add((T) rowMapper.mapRow(cursor));
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 根据Cursor游标从指定的结果集中取时间对象
	 * 
	 * @param cursor
	 * @param columnName
	 * @return
	 */
	public static Date getDateFromCursor(Cursor cursor, String columnName) {
		Date result = null;
		try {
			if (cursor != null) {
				String dateString = cursor.getString(cursor.getColumnIndex(columnName));
				// Text must match timeFormat; text that does not parse prints a trace and yields
				// null, and so does a NULL value.
				if (dateString != null) {
					result = timeFormat.parse(dateString);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据Cursor游标从指定的结果集中取Boolean对象
	 * 
	 * @param cursor
	 * @param columnName
	 * @return
	 */
	public static boolean getBooleanFromCursor(Cursor cursor, String columnName) {
		// Only a stored 1 counts as true; 0, any other number and a null cursor all give false.
		return cursor != null && cursor.getInt(cursor.getColumnIndex(columnName)) == 1;
	}

	public static int findInt(SQLiteDatabase db, String sql, String[] params) {
		// When the query returns no row the result stays 0, so a real 0 and a missing row look the
		// same.
		int result = 0;
		Cursor cursor = db.rawQuery(sql, params);
		if (cursor.moveToNext()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	/**
	 * 打印指定的游标数据
	 * 
	 * @param cursor
	 */
	public static void printCursor(Cursor cursor) {
		if (cursor != null) {
			Log.i("Tomas", "Record Count: " + cursor.getCount());
			// The cursor is rewound before and after printing, so afterwards it sits before the
			// first row again rather than at the caller's earlier position.
			cursor.moveToPosition(-1);
			try {
				while (cursor.moveToNext()) {
					StringBuffer sbValue = new StringBuffer();

					for (int i = 0; i < cursor.getColumnCount(); i++) {
						sbValue.append(cursor.getColumnName(i)).append(": ").append(cursor.getString(i)).append("; ");
					}

					Log.i("Tomas", sbValue.toString());
				}
			} finally {
				cursor.moveToPosition(-1);
			}
		}
	}
}
