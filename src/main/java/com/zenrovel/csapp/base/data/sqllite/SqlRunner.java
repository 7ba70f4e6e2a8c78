/*
 * Static SQLite helpers on top of PCDatabaseHelper. Each execute method opens a database from the
 * helper and runs one statement or a batch. It closes the database before returning, except
 * executeQueryToCursor on success. The write methods are static synchronized, so they run one at a
 * time across all callers of this class. Batch methods run inside a transaction whose
 * endTransaction sits in finally, so an exception rolls back the whole batch. Query rows are
 * copied into DataList objects through cursorToDataList.
 */
package com.zenrovel.csapp.base.data.sqllite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrovel.csapp.base.data.util.Data;
import com.zenrovel.csapp.base.data.util.DataList;

import java.util.ArrayList;

public class SqlRunner {
	private final static String TAG = "SqlRunner";

	public static SQLiteDatabase getReadableDatabase(PCDatabaseHelper pcDatabaseHelper) {
		return pcDatabaseHelper.getReadableDatabase();
	}

	public static SQLiteDatabase getWritableDatabase(PCDatabaseHelper pcDatabaseHelper) {
		return pcDatabaseHelper.getWritableDatabase();
	}

	/**
	 * Copies every row into a DataList before the finally block closes the cursor and database, so
	 * the result stays usable after return. selectionArgs bind to the ? placeholders in sql.
	 */
	public static DataList executeQueryToDataList(PCDatabaseHelper pcDatabaseHelper, String sql, String[] selectionArgs) throws Exception {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		DataList rs = null;
		try {
			db = getReadableDatabase(pcDatabaseHelper);
			cursor = db.rawQuery(sql, selectionArgs);
			rs = cursorToDataList(cursor);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return rs;
	}

	// The returned cursor stays open; the caller closes it.
	public static Cursor executeQueryToCursor(PCDatabaseHelper pcDatabaseHelper, String sql) throws Exception {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// On success the database stays open because the cursor reads from it; only a failed
			// query closes it here.
			db = getReadableDatabase(pcDatabaseHelper);
			cursor = db.rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null) {
				db.close();
			}
			throw e;
		}
		return cursor;
	}

	public static synchronized long executeSql(PCDatabaseHelper pcDatabaseHelper, String sql) throws Exception {
		long rs = 0;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(pcDatabaseHelper);
			db.execSQL(sql);
			// Reached only when execSQL did not throw, so a normal return is always 1 and failures
			// surface as exceptions.
			rs = 1;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return rs;
	}

	/**
	 * Runs all statements in one transaction: if the third of five fails, the first two are rolled
	 * back as well. An empty array commits nothing and returns 1.
	 */
	public static synchronized long executeSql(PCDatabaseHelper pcDatabaseHelper, String[] sqlList) throws Exception {
		long rs = 0;
		SQLiteDatabase db = null;
		try {
			int cnt = sqlList.length;
			db = getWritableDatabase(pcDatabaseHelper);
			db.beginTransaction();
			for (int i = 0; i < cnt; i++) {
				db.execSQL(sqlList[i]);
			}
			db.setTransactionSuccessful();
			rs = 1;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (db != null) {
				// endTransaction commits only if setTransactionSuccessful was reached; otherwise
				// it rolls the batch back.
				db.endTransaction();
				db.close();
			}
		}
		return rs;
	}

	/**
	 * Applies cvArl.get(i) with whereArgArl.get(i) under the same where clause and sums the
	 * affected rows, so updates that hit 2 and 3 rows return 5. whereArgArl needs at least as many
	 * entries as cvArl, or the index error rolls back the batch.
	 */
	public static synchronized int executeUpdate(PCDatabaseHelper pcDatabaseHelper, String table, ArrayList<ContentValues> cvArl, String where, ArrayList<String[]> whereArgArl) throws Exception {
		int rs = 0;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(pcDatabaseHelper);

			int cnt = cvArl.size();
			db.beginTransaction();
			for (int i = 0; i < cnt; i++) {
				rs += db.update(table, cvArl.get(i), where, whereArgArl.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return rs;
	}

	public static synchronized int executeUpdate(PCDatabaseHelper pcDatabaseHelper, String table, ContentValues cv, String where, String[] whereArg) throws Exception {
		int rs = 0;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(pcDatabaseHelper);
			rs = db.update(table, cv, where, whereArg);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return rs;
	}

	/**
	 * This adds up row ids rather than counting rows: ids 5 and 6 give 11. A failed insert throws,
	 * so none of the batch persists.
	 */
	public static synchronized long executeInsert(PCDatabaseHelper pcDatabaseHelper, String table, ArrayList<ContentValues> cvArl) throws Exception {
		long rs = 0;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(pcDatabaseHelper);
			int cnt = cvArl.size();
			db.beginTransaction();
			for (int i = 0; i < cnt; i++) {
				rs += db.insertOrThrow(table, null, cvArl.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return rs;
	}

	/**
	 * Uses insert rather than insertOrThrow, so a constraint failure returns -1 instead of
	 * throwing, and makeLongResult turns that into DBRESULT_ERROR.
	 */
	public static synchronized long executeInsert(PCDatabaseHelper pcDatabaseHelper, String table, ContentValues cv) throws Exception {
		long rs = 0;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(pcDatabaseHelper);
			rs = db.insert(table, null, cv);
		} catch (Exception e) {
			throw e;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return rs;
	}

	public static synchronized int executeDelete(PCDatabaseHelper pcDatabaseHelper, String table, String where, String whereArg[]) throws Exception {
		int rs = 0;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(pcDatabaseHelper);
			// Returns the number of rows removed, or 0 when the where clause matches nothing.
			rs = db.delete(table, where, whereArg);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return rs;
	}

	/**
	 * Runs the same where clause once per argument array inside one transaction and sums the
	 * removed rows. An empty list deletes nothing and returns 0.
	 */
	public static synchronized int executeDelete(PCDatabaseHelper pcDatabaseHelper, String table, String where, ArrayList<String[]> whereArgList) throws Exception {
		int rs = 0;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase(pcDatabaseHelper);
			int cnt = whereArgList.size();

			db.beginTransaction();
			for (int i = 0; i < cnt; i++) {
				rs += db.delete(table, where, whereArgList.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}

		return rs;
	}

	/**
	 * A null cursor gives null and an empty one gives an empty DataList. Each row becomes a Data
	 * keyed by column name, with every value read through getString, so numbers come back as text
	 * and SQL NULL as null. The cursor is left open for the caller.
	 */
	public static DataList cursorToDataList(Cursor cursor) {
		DataList rs;
		if (cursor != null) {
			rs = new DataList();
			String[] columnNames = cursor.getColumnNames();
			int nLen = columnNames.length;

			while (cursor.moveToNext()) {
				Data data = new Data();

				for (int i = 0; i < nLen; i++) {
					data.add(columnNames[i], cursor.getString(i));
				}
				rs.add(data);
			}

		} else {
			rs = null;
		}

		return rs;

	}

}
