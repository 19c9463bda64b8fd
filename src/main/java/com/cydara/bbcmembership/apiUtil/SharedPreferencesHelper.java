/*
 * Wraps one private SharedPreferences file, named by KEY, for reading, writing, checking and
 * removing string values. Each method reopens the file through the stored Context and is
 * synchronized on the helper, so calls on one helper run one at a time. Writes use apply, which
 * returns before the disk write finishes, while removal uses commit, which writes before
 * returning.
 */
package com.cydara.bbcmembership.apiUtil;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
	private static final String KEY = "tvb.org.bbc";
	public static final String TAG = "SharedPreferencesHelper";
	private Context context;

	public SharedPreferencesHelper(Context context) {
		this.context = context;
	}

	public synchronized void saveDataToSharedPreference(String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public synchronized String getDataFromSharedPreference(String key) {
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// A missing key gives null here, whereas getDataFromSharedPreference2 gives "" instead, so
		// callers pick the variant that matches how they test for absence.
		return settings.getString(key, null);
	}
	public synchronized String getDataFromSharedPreference2(String key) {
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}
	public synchronized boolean checkValueExistorNot(String key){
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		Boolean isExist = false;
		if(settings.contains(key)){//检查是否含有我们想要的键值
			isExist = true;
		}
		return isExist;
	}

	public synchronized void clearDataFromSharedPreference(String key) {
		SharedPreferences settings = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		// The boolean that commit returns to report whether the write succeeded is not passed on
		// to the caller.
		editor.commit();
	}
}
