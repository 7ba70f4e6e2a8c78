/*
 * Base for the DAOs: it holds the application and a database helper built from the application's
 * context, and maps the long results of SQLite calls onto the shared result codes.
 */
package com.zenrovel.csapp.base.data.dao;

import com.zenrovel.csapp.base.app.PCApplication;
import com.zenrovel.csapp.base.data.sqllite.PCDatabaseHelper;
import com.zenrovel.csapp.base.util.PCConstans;

public class BaseDAO {

	protected PCApplication pcApplication;
	protected PCDatabaseHelper pcDatabaseHelper;

	public BaseDAO(PCApplication pcApplication) {
		this.pcApplication = pcApplication;
		pcDatabaseHelper = new PCDatabaseHelper(this.pcApplication.getApplicationContext());
	}

	/**
	 * The sign picks the code: 0 gives DBRESULT_NO_AFFECT, 5 gives DBRESULT_OK, and -1 (what
	 * SQLiteDatabase.insert returns on failure) gives DBRESULT_ERROR.
	 */
	public int makeLongResult(long result) {
		if (result == 0)
			return PCConstans.DBRESULT_NO_AFFECT;

		if (result > 0)
			return PCConstans.DBRESULT_OK;

		return PCConstans.DBRESULT_ERROR;
	}
}
