/*
 * Opens the SQLite database ainuo.db through one shared helper and creates the contacts table as
 * an FTS3 virtual table, using the column names from AinuoContract. When the version changes, the
 * table is dropped and created again, so stored contacts are thrown away rather than migrated.
 */
package com.solraren.ainuo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteDB_Helper extends SQLiteOpenHelper {

	private static SqliteDB_Helper instance = null;

	/**
	 * synchronized so that two threads making the first call at the same time cannot build two
	 * helpers. Only the context from the first call is kept, and later arguments are ignored.
	 */
	public static synchronized SqliteDB_Helper getInstance(Context context) {
		if (instance == null) {
			instance = new SqliteDB_Helper(context);
		}
		return instance;
	}

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs, which empties
	 * the contacts table.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "ainuo.db";
	private static final String TEXT_TYPE = " TEXT";
	private static final String COMMA_SEP = ",";

	// Full-text-search table for contacts
	private static final String SQL_CREATE_CONTACTS = "CREATE VIRTUAL TABLE "
			+ AinuoContract.ContactsEntry.TABLE_NAME + " USING fts3 ("
			+ AinuoContract.ContactsEntry.COLUMN_NAME_id
			+ COMMA_SEP
			+ AinuoContract.ContactsEntry.COLUMN_NAME_personImg
			+ COMMA_SEP
			+ AinuoContract.ContactsEntry.COLUMN_NAME_personMobile
			+ COMMA_SEP
			+ AinuoContract.ContactsEntry.COLUMN_NAME_personName
			+ COMMA_SEP
			+ AinuoContract.ContactsEntry.COLUMN_NAME_personSignature
			+ COMMA_SEP
			+ AinuoContract.ContactsEntry.COLUMN_NAME_personType
			+ COMMA_SEP
			+ AinuoContract.ContactsEntry.COLUMN_NAME_updateTime
			+ COMMA_SEP
			+ AinuoContract.ContactsEntry.COLUMN_NAME_groupName
			+ ")";



	/**
	 * IF EXISTS lets onUpgrade run even when the table was never created.
	 */
	private static final String SQL_DELETE_CONTACTS = "DROP TABLE IF EXISTS "
			+ AinuoContract.ContactsEntry.TABLE_NAME;

	public SqliteDB_Helper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_CONTACTS);
	}

	/**
	 * oldVersion and newVersion are ignored. The drop has to come first because CREATE VIRTUAL
	 * TABLE fails if the table already exists.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(SQL_DELETE_CONTACTS);
		onCreate(db);
	}

}
