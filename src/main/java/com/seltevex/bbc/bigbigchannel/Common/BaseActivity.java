package com.seltevex.bbc.bigbigchannel.Common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.seltevex.bbc.bigbigchannel.Application.BBC_Application;

import storage.DeviceStore;

/**
 * The older screens' activity base: the device store and the device and user values read from it,
 * and the fragment helper that the fragment hosts use.
 */
public class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected String logTag = TAG;
    protected DeviceStore preferences;
    protected String deviceId, deviceHash, userHash, userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BBC_Application.getInstance().attach(this);
        preferences = new DeviceStore(this);
        deviceId = preferences.getString("BC_device_id");
        deviceHash = preferences.getString("BC_device_hash");
        userHash = preferences.getString("BC_user_hash");
        userType = preferences.getString("user_type");
    }

    public FragmentHelper getFragmentHelper() {
        return new FragmentHelper();
    }

    /** The screen's fragment manager, as the fragment hosts call it. */
    public class FragmentHelper {

        public FragmentTransaction beginTransaction() {
            return getSupportFragmentManager().beginTransaction();
        }

        public int getBackStackCount() {
            return getSupportFragmentManager().getBackStackEntryCount();
        }
    }
}
