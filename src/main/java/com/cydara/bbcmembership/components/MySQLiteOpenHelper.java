/*
 * Wraps one SQLite database file used by the content provider and offers query, insert, update and
 * delete on a named table. Creating and upgrading the schema is left to the caller, so onCreate
 * and onUpgrade do nothing. update and delete build SQL text with positional placeholders. They
 * pass the selection through a strict query builder first, then bind the arguments and run the
 * statement.
 */
package com.cydara.bbcmembership.components;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.HashMap;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String NAME="ContentProvider.db";
    private static final int VERSION=1;
    MySQLiteOpenHelper(Context context) {
        super(context,NAME,null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Strict mode together with the projection map limits which columns can be selected. Returns a
     * cursor already moved to its first row, or null if SQLite throws.
     */
    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String sortOrder, HashMap<String,String> projectionMap) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables(table);
        builder.setProjectionMap(projectionMap);
        builder.setStrict(true);

        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();
        try {
            cursor = builder.query(getWritableDatabase(), projection, selection, selectionArgs, null, null, sortOrder, null);
            cursor.moveToFirst();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return cursor;
    }

    public void insert(String table, ContentValues values) {
        getWritableDatabase().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        StringBuilder sql = new StringBuilder(120);
        sql.append("UPDATE ");
        sql.append(table);
        sql.append(" SET ");

        // Values are bound first and selection arguments after them, matching the order of the SET
        // placeholders and then the WHERE placeholders. For example, two values and one selection
        // argument give len 3, and objectArray [v1, v2, arg0] is bound to positions 1 to 3.
        int len = values.size() + (selectionArgs == null ? 0 : selectionArgs.length);
        Object[] objectArray = new Object[len];
        int i2 = 0;
        for (String str : values.keySet()) {
            sql.append(i2 > 0 ? "," : "");
            sql.append(str);
            objectArray[i2] = values.get(str);
            sql.append("=?");
            i2++;
        }

        for (int i = i2; i < len; i++) {
            objectArray[i] = selectionArgs[i - i2];
        }

        // Runs the same selection and arguments through a strict SQLiteQueryBuilder query, so a
        // selection the builder rejects throws before the UPDATE is compiled.
        if (!TextUtils.isEmpty(selection)) {
            checkSelection(table, selection, selectionArgs);
            sql.append(" WHERE (");

            sql.append(selection);
            sql.append(")");
        }

        SQLiteStatement sst = getWritableDatabase().compileStatement(sql.toString());

        for (int i = 0; i < len; i++) {
            // Null values are bound as SQL NULL, and all others as text through String.valueOf, so
            // numbers are stored as strings.
            if (objectArray[i] == null) {
                sst.bindNull(i + 1);
            } else {
                sst.bindString(i + 1, String.valueOf(objectArray[i]));
            }
        }


        try {
            // Returns the number of rows changed; 0 when nothing matched.
            return sst.executeUpdateDelete();
        } finally {
            sst.close();
        }
    }

    /**
     * With an empty selection there is no WHERE clause and every row is deleted. Only selection
     * arguments are bound, and null selectionArgs binds nothing.
     */
    public int delete(String table, String selection, String[] selectionArgs) {
        StringBuilder sql = new StringBuilder(120);
        sql.append("DELETE FROM ");
        sql.append(table);
        if (!TextUtils.isEmpty(selection)) {
            checkSelection(table, selection, selectionArgs);
            sql.append(" WHERE (");
            sql.append(selection);
            sql.append(")");
        }

        SQLiteStatement sst = getWritableDatabase().compileStatement(sql.toString());

        if (selectionArgs != null) {
            for (int i = 0; i < selectionArgs.length; i++) {
                sst.bindString(i+1, selectionArgs[i]);
            }
        }
        try {
            return sst.executeUpdateDelete();
        } finally {
            sst.close();
        }
    }

    /**
     * Builds a strict query only to check the selection, and closes the cursor at once.
     */
    private void checkSelection(String table, String selection, String[] selectionArgs) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        builder.setStrict(true);
        Cursor cursor = builder.query(getWritableDatabase(), null, selection, selectionArgs, null, null, null, null);
        if (cursor != null) {
            cursor.close();
        }
    }

}
