/*
 * Keeps the contacts table name, its index name and its column names as constants, so the SQL in
 * SqliteDB_Helper and any code that builds queries use the same spellings.
 */
package com.solraren.ainuo.database;

import android.provider.BaseColumns;

public class AinuoContract {

	public static abstract class ContactsEntry implements BaseColumns {
		/**
		 * _ID and _COUNT come from BaseColumns. ROWID names docid, the row id column of SQLite
		 * full-text tables.
		 */
		public static final String ROWID = "docid";

		public static final String TABLE_NAME = "contacts";

		public static final String INDEX_NAME = "index_contacts";

		public static final String COLUMN_NAME_id = "id";

		public static final String COLUMN_NAME_userid = "userid";

		public static final String COLUMN_NAME_personMobile = "personMobile";

		public static final String COLUMN_NAME_personName = "personName";

		public static final String COLUMN_NAME_personType = "personType";

		public static final String COLUMN_NAME_personImg = "personImg";

		public static final String COLUMN_NAME_personSignature = "personSignature";

		public static final String COLUMN_NAME_updateTime = "updateTime";

		public static final String COLUMN_NAME_groupName = "groupName";
	}

}
