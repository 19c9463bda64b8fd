/*
 * Shares key-value strings across a fixed list of sibling apps, each of which exposes this
 * provider backed by one SQLite table. The static set and get helpers first add a suffix to the
 * key based on the stored device_type. They then loop over CONTENT_APP_PACKAGES and call the
 * provider of every installed package through the ContentResolver: writes go to every installed
 * app, and reads gather rows from all of them. The instance methods are the provider side, and
 * each forwards to MySQLiteOpenHelper on the single DataTable whatever the URI. set must query
 * before writing, because whether it inserts or updates depends on whether any app already holds
 * the key.
 */
package com.cydara.bbcmembership.components;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cydara.bbcmembership.MembershipPrivate;
import com.cydara.bbcmembership.apiUtil.ExceptionLogWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BBCL_ContentProviderHelper extends ContentProvider {
    /**
     * Table and column names used by onCreate, by the static helpers' selections and by
     * projectionMap, so they must stay in agreement.
     */
    static final String _TABLE_NAME = "DataTable";
    static final String _TABLE_KEY = "_KEY";
    static final String _TABLE_VALUE = "_VALUE";

    private MySQLiteOpenHelper mySQLiteOpenHelper;
    /**
     * An identity map passed to a strict query builder, so callers can project only these two
     * columns.
     */
    private static final HashMap<String, String> projectionMap = new HashMap<>();
    static {
        projectionMap.put(_TABLE_KEY, _TABLE_KEY);
        projectionMap.put(_TABLE_VALUE, _TABLE_VALUE);
    }

    // Each entry is "content://" + package name + "/"; substring(10, length - 1) yields the package name
    public static final String[] CONTENT_APP_PACKAGES = {
            "content://com.cydara.dev_android.dev_android/",
            "content://hk.com.cydara.bigbigchannel/",
            "content://com.cydara.ott.overseas.sg/",
            "content://hk.com.cydara.bigbigsing/",
            "content://hk.com.cydara.bigbigsing.dev/",
            "content://com.cydara.ott.overseas.global/",
            "content://com.cydara.ott.overseas.vn/",
            "content://hk.com.cydara.bigbigshop/",
            "content://com.cydara.mytvbapp/",
    };

    /**
     * Suffix rule: QA, Dev and dev add "_qa"; prod, Production and Staging leave the key as it is.
     * Any other value adds "_" plus that value. For example, a lowercase "qa" goes through the
     * last branch and also gives "_qa", and a missing device_type gives "_null".
     */
    public static void set(Activity a, String key, String val) {

        // Non-production device types store under a suffixed key
        if ("QA".equals(new StoreHelper(a).get("device_type"))) {
            key = key + "_qa";
        } else if ("Dev".equals(new StoreHelper(a).get("device_type"))) {
            key = key + "_qa";
        } else if ("dev".equals(new StoreHelper(a).get("device_type"))) {
            key = key + "_qa";
        } else if ("prod".equals(new StoreHelper(a).get("device_type"))
                || "Production".equals(new StoreHelper(a).get("device_type")) || "Staging".equals(new StoreHelper(a).get("device_type"))) {
        } else {
            key = key + "_" + new StoreHelper(a).get("device_type");
        }


        String[] projection = new String[]{_TABLE_VALUE};
        String selection = String.format("%s = ?", _TABLE_KEY);
        String[] selectionArgs = new String[]{key};

        // If no installed app returns a row, the value is inserted into every installed app.
        // Otherwise an update goes to all of them, which changes only the apps that already hold a
        // row for this key.
        List<HashMap> list =  queryData(a, projection, selection, selectionArgs, null);

        if (list.isEmpty())
            insertData(a, key, val);
        else
            updateData(a, key, val);

    }


    /**
     * Uses the same key suffixing as set, so a value stored by set is found here; the two rule
     * blocks must be changed together. Returns "" when no row is found or anything throws.
     */
    public static String get(Activity a, String key) {

        if ("QA".equals(new StoreHelper(a).get("device_type"))) {
            key = key + "_qa";
        } else if ("Dev".equals(new StoreHelper(a).get("device_type"))) {
            key = key + "_qa";
        } else if ("dev".equals(new StoreHelper(a).get("device_type"))) {
            key = key + "_qa";
        } else if ("prod".equals(new StoreHelper(a).get("device_type"))
                || "Production".equals(new StoreHelper(a).get("device_type")) || "Staging".equals(new StoreHelper(a).get("device_type"))) {
        } else {
            key = key + "_" + new StoreHelper(a).get("device_type");
        }

        String result = "";
        try {
            String[] projection = new String[]{_TABLE_VALUE};
            String selection = String.format("%s = ?", _TABLE_KEY);
            String[] selectionArgs = new String[]{key};

            List<HashMap> list = queryData(a, projection, selection, selectionArgs, null);

            // The value is picked from the rows of all apps combined, using the rules in
            // obtainStoredResult.
            result = obtainStoredResult(list, _TABLE_VALUE);

        } catch (Exception ignored) {
        }
        return result;
    }


    /**
     * Blanks the user hash for every listed package, not only the caller's. Each set call runs a
     * full query and then an insert or update across all installed apps, so this costs one such
     * round per package.
     */
    public static void clearUserHash(Activity a) {
        for (String pkg : CONTENT_APP_PACKAGES) {
            BBCL_ContentProviderHelper.set(a, pkg.substring(10, pkg.length() - 1) + "_user_hash", "");
        }
    }

    /**
     * The key uses the calling app's own package name, so each app's hash is a separate entry,
     * copied into every installed sibling.
     */
    public static void setUserHash(Activity a, String userHash ) {
        BBCL_ContentProviderHelper.set(a, a.getPackageName() + "_user_hash", userHash);
    }

    public static String getUserHash(Activity a) {
        // A null activity returns "" before any provider is contacted.
        if (a == null) return "";
        return BBCL_ContentProviderHelper.get(a, a.getPackageName() + "_user_hash");
    }


    /**
     * Each installed app gets its own insert. An IllegalArgumentException, such as when no
     * provider answers for the URI, is ignored silently, and other errors are printed. Either way
     * the loop goes on, so one failing app does not block the others.
     */
    private static void insertData(Activity a, String key, String result) {
        ContentValues values = new ContentValues();
        values.put(_TABLE_KEY, key);
        values.put(_TABLE_VALUE, result);

        for (String pkg : CONTENT_APP_PACKAGES) {
            if(MembershipPrivate.isInstalled(a, pkg.substring(10, pkg.length() - 1))) {
                try {
                    ContentResolver cr = a.getContentResolver();
                    // The target URI is the package's content prefix followed by the table name
                    // "DataTable".
                    String dataPackage = pkg + _TABLE_NAME;
                    Uri mUri = Uri.parse(dataPackage);
                    cr.insert(mUri, values);
                }catch (IllegalArgumentException ignored){
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The same key is written into the values and matched by the selection, so the _KEY column is
     * rewritten with its own value and only _VALUE really changes.
     */
    private static void updateData(Activity a, String key, String result) {

        ContentValues values = new ContentValues();
        values.put(_TABLE_KEY, key);
        values.put(_TABLE_VALUE, result);

        String selection = String.format("%s = ?", _TABLE_KEY);
        String[] selectionArgs = new String[]{key};

        for (String pkg : CONTENT_APP_PACKAGES) {
            if(MembershipPrivate.isInstalled(a, pkg.substring(10, pkg.length() - 1))) {
                try {
                    ContentResolver cr = a.getContentResolver();
                    String dataPackage = pkg + _TABLE_NAME;
                    Uri mUri = Uri.parse(dataPackage);
                    cr.update(mUri, values, selection, selectionArgs);
                }catch (IllegalArgumentException ignored){
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rows from all installed apps are added in CONTENT_APP_PACKAGES order, each as a map from
     * column name to string. An app whose query fails adds nothing.
     */
    private static List<HashMap> queryData(Activity a, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        List<HashMap> list = new ArrayList<>();

        for (String pkg : CONTENT_APP_PACKAGES) {
            if(MembershipPrivate.isInstalled(a, pkg.substring(10, pkg.length() - 1))) {
                try {
                    Uri mUri = Uri.parse(pkg + _TABLE_NAME);
                    ContentResolver cr = a.getContentResolver();
                    Cursor cursor = cr.query(mUri, projection, selection, selectionArgs, sortOrder);

                    if (cursor != null) {
                        // Sets the position back to the start. On an empty cursor isAfterLast is
                        // already true, so no rows are added and the cursor is only closed.
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            HashMap<String, String> map = new HashMap<>();
                            for (int i = 0, l = cursor.getColumnCount(); i < l; i++) {
                                map.put(cursor.getColumnName(i), cursor.getString(i));
                            }

                            list.add(map);
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                } catch (IllegalArgumentException ignored){
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * The table is created here, not in MySQLiteOpenHelper.onCreate, which is empty. IF NOT EXISTS
     * lets this run on every provider start. _KEY has no unique constraint, so several rows can
     * share a key, and obtainStoredResult deals with that.
     */
    @Override
    public boolean onCreate() {
        mySQLiteOpenHelper = new MySQLiteOpenHelper(getContext());
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS %s ( _ID INTEGER PRIMARY KEY, %s TEXT NULL , %s TEXT NULL )";
        db.execSQL(String.format(sql, _TABLE_NAME, _TABLE_KEY, _TABLE_VALUE));
        return true;
    }

    @NonNull
    @Override
    public String getType(@NonNull Uri uri) {
        // Returns the same MIME type for every URI.
        return String.format("vnd.android.cursor.item/vnd.com.tvb.membership.%s", _TABLE_NAME);
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is not checked, here or in insert, update and delete; every call works on
        // DataTable.
        return mySQLiteOpenHelper.query(_TABLE_NAME,projection,selection,selectionArgs,sortOrder,projectionMap);
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        mySQLiteOpenHelper.insert(_TABLE_NAME,values);
        // Returns the URI it was given unchanged; no row id is added.
        return uri;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mySQLiteOpenHelper.update(_TABLE_NAME,values,selection,selectionArgs);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return mySQLiteOpenHelper.delete(_TABLE_NAME,selection,selectionArgs);
    }

    /**
     * First takes the last row's value as a fallback, then scans from the first row and takes the
     * first non-empty value. For example, values ["", "abc", "def"] give the fallback "def", then
     * the scan skips "" and returns "abc". A missing or null value becomes the text "null" through
     * String.valueOf, which counts as non-empty. A null or empty list returns "".
     */
    public static String obtainStoredResult(List<HashMap> list, String param) {
        String result = "";
        if (list != null) {
            try {
                if (list.size() > 0) {
                    result = String.valueOf(list.get(list.size() - 1).get(param));
                }
            } catch (Exception ignored) {
                ExceptionLogWrapper.log(ignored);
            }
        }
        if (list != null) {
            for (HashMap data : list) {
                String str = "";
                try {
                    str = String.valueOf(data.get(param));
                } catch (Exception ignored) {
                    ExceptionLogWrapper.log(ignored);
                }

                if (!TextUtils.isEmpty(str)) {
                    result = str;
                    break;
                }
            }
        }

        return result;
    }
}
