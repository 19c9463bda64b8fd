/*
 * Reads and writes string values in one private SharedPreferences file named by
 * AppConfig.PREFERENCE_KEY, through the Context given at construction. Every method is
 * synchronized on the helper instance, so calls through one helper run one at a time, while
 * separate helpers do not lock each other.
 */
package tvb.org.membership.apiUtil;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

    public static final String TAG = SharedPreferencesHelper.class.getSimpleName();
	private static final String KEY = AppConfig.PREFERENCE_KEY;
	private Context context;

	public SharedPreferencesHelper(Context context) {
		this.context = context;
	}

	public synchronized void saveDataToSharedPreference(String key, String value) {
		SharedPreferences saveData = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = saveData.edit();
		editor.putString(key, value);
		// apply updates memory at once and writes to disk in the background, so a read right after
		// this sees the new value.
		editor.apply();
	}

	public synchronized String getDataFromSharedPreference(String key) {
		SharedPreferences data = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		return data.getString(key, null);
	}
	public synchronized String getDataFromSharedPreference2(String key) {
		SharedPreferences data = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		// Same lookup as getDataFromSharedPreference, but a missing key yields an empty string
		// instead of null.
		return data.getString(key, "");
	}

	public synchronized boolean checkValueExistorNot( String valueKey){
		SharedPreferences storageData = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		return storageData.contains(valueKey);
	}

	public synchronized void clearDataFromSharedPreference(String key) {
		SharedPreferences data = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = data.edit();
		editor.remove(key);
		// commit, unlike the apply in the save method, writes to disk before returning and blocks
		// the calling thread while it does.
		editor.commit();
	}



}
