/*
 * Holds the SQLite schema for one table of in-stream ad records: the table and column names, plus
 * create and drop statements built from them.
 */
package com.cydara.android.addownload;

import android.provider.BaseColumns;

public class AdContract {

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    /**
     * Builds CREATE TABLE in_stream_ad (_id INTEGER PRIMARY KEY AUTOINCREMENT,end TEXT,type
     * TEXT,url TEXT ), where _id comes from BaseColumns; all three data columns, end included,
     * hold text.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + AdEntry.TABLE_NAME + " (" +
                    AdEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    AdEntry.COLUMN_NAME_END + TEXT_TYPE + COMMA_SEP +
                    AdEntry.COLUMN_NAME_TYPE + TEXT_TYPE + COMMA_SEP +
                    AdEntry.COLUMN_NAME_URL + TEXT_TYPE + " )";

    /**
     * IF EXISTS lets this run on a database where the table was never created.
     */
    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + AdEntry.TABLE_NAME;

    // To prevent someone from accidentally instantiating the contract class,
    // make the constructor private.
    private AdContract() {}

    /* Inner class that defines the table contents */
    public static class AdEntry implements BaseColumns {
        public static final String TABLE_NAME = "in_stream_ad";
        public static final String COLUMN_NAME_END = "end";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_URL = "url";
    }
}
