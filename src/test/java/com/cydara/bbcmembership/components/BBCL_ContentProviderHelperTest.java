/*
 * Checks that BBCL_ContentProviderHelper keeps the user token and user hash, and that both are
 * readable through its getters and through the program's content provider, keyed per device type.
 */
package com.cydara.bbcmembership.components;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import hk.com.cydara.bigbigchannel.ProgramStart;

import java.util.TreeMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BBCL_ContentProviderHelperTest {

    @Test
    public void userTokenAndHashAreStoredAndReturnedThroughTheContentUri() {
        Activity activity = ProgramStart.start().activity;
        // The device type is set first because stored keys carry it as a suffix, so user_token is
        // stored as user_token_qa in the rows read below.
        new StoreHelper(activity).set("device_type", "qa");
        BBCL_ContentProviderHelper.set(activity, "user_token", "token-1");
        // A second set on the same key replaces the value rather than adding a row.
        BBCL_ContentProviderHelper.set(activity, "user_token", "token-2");
        BBCL_ContentProviderHelper.setUserHash(activity, "hash-1");
        assertEquals("token-2", BBCL_ContentProviderHelper.get(activity, "user_token"));
        assertEquals("hash-1", BBCL_ContentProviderHelper.getUserHash(activity));

        // A TreeMap sorts the rows by key, so the string compared below does not depend on cursor
        // order.
        Map<String, String> rows = new TreeMap<>();
        try (Cursor cursor = activity.getContentResolver().query(Uri.parse("content://hk.com.cydara.bigbigchannel/DataTable"),
                new String[]{"_KEY", "_VALUE"}, null, null, null)) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                rows.put(cursor.getString(0), cursor.getString(1));
            }
        }
        assertEquals("{hk.com.cydara.bigbigchannel_user_hash_qa=hash-1, user_token_qa=token-2}", rows.toString());

        BBCL_ContentProviderHelper.clearUserHash(activity);
        assertEquals("", BBCL_ContentProviderHelper.getUserHash(activity));
    }
}
