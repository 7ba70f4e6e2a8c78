/*
 * Opens the SQLite file br.db at schema version 1 and builds or migrates its schema from a fixed
 * list of table definitions. A fresh database runs each table's createTable. A version bump walks
 * every step between the old and new versions. At each step it creates the tables introduced at
 * that step and lets every table apply its own alterations and indexes.
 */
package com.zenrovel.csapp.base.data.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenrovel.csapp.base.data.table.BaseTable;
import com.zenrovel.csapp.base.data.table.TChatDtl;
import com.zenrovel.csapp.base.data.table.TChatMst;
import com.zenrovel.csapp.base.util.PCLog;

import java.util.ArrayList;

public class PCDatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = PCDatabaseHelper.class.getSimpleName();
	private static final String DATABASE_NAME = "br.db";
	private static final int    DATABASE_VERSION = 1;

	/**
	 * Filled by makeTableList when the field initializes, before the constructor body runs. The
	 * list order sets the creation order, so TChatMst is created before TChatDtl.
	 */
	private ArrayList<BaseTable> tableList = makeTableList();

	public PCDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			int tableCnt = tableList.size();
			for (int i = 0; i < tableCnt; i++) {
				tableList.get(i).createTable(db);
			}

		} catch (Exception e) {
			e.printStackTrace();
			PCLog.e(TAG, e.getMessage());
			// Rethrowing makes the open fail, so the framework does not record a version for a
			// partly built schema.
			throw e;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// target makes the loop inclusive: an upgrade from 1 to 3 runs steps 2 and 3.
			int target = newVersion + 1;
			int tableCnt = tableList.size();
			for (int i = oldVersion + 1; i < target; i++) {
				for (int j = 0; j < tableCnt; j++) {
					BaseTable table = tableList.get(j);
					// A table whose getVersion equals the step is created at that step. alterTable
					// and alterIndex are still called for every table at every step.
					if (table.getVersion() == i) {
						table.createTable(db);
					}
					table.alterTable(db, i);
					table.alterIndex(db, i);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			PCLog.e(TAG, e.getMessage());
			throw e;
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	public ArrayList<BaseTable> makeTableList() {
		ArrayList<BaseTable> list = new ArrayList<>();
		list.add(new TChatMst());
		list.add(new TChatDtl());
		return list;
	}
}
