/*
 * Contacts data-access object that takes the shared SqliteDB_Helper when it is built and keeps a
 * projection selecting only the id column.
 */
package com.solraren.ainuo.sqlite.dao.impl;

import android.content.Context;

import com.solraren.ainuo.database.AinuoContract;
import com.solraren.ainuo.database.SqliteDB_Helper;

public class ContactsDaoImpl {
	private static final String TAG = "TAG_AINUODAOIMPL";

	SqliteDB_Helper mDBHelper = null;

	private String[] projection = { AinuoContract.ContactsEntry.COLUMN_NAME_id, };


	public ContactsDaoImpl(Context context) {
		mDBHelper = SqliteDB_Helper.getInstance(context);
	}

}
