/*
 * Opens InStreamAd.db at version 2 and creates the ad table from AdContract on first open. Any
 * version change, up or down, drops and recreates the table, so stored rows are lost.
 */
package com.cydara.android.addownload.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydara.android.addownload.AdContract;

public class AdDbHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "InStreamAd.db";

    public AdDbHelper(Context context){
        // Uses the application context so the helper does not keep an activity alive.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AdContract.SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(AdContract.SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper throws on a downgrade by default; routing it through onUpgrade resets
        // the table instead.
        onUpgrade(db, oldVersion, newVersion);
    }
}
