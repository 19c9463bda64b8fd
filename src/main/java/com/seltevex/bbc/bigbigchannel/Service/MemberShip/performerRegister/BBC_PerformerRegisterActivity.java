/*
 * Hosts performer registration by adding a PerformerRegisterFragment to its container on first
 * creation only. onBackPressed lets the base handling run, then logs the back-stack count reported
 * by the fragment helper.
 */
package com.seltevex.bbc.bigbigchannel.Service.MemberShip.performerRegister;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;

import hk.com.cydara.bigbigchannel.R;

public class BBC_PerformerRegisterActivity extends BaseActivity {

    FrameLayout container;
    PerformerRegisterFragment performerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbc_performer_register_activity);
        container = (FrameLayout) findViewById(R.id.performer_register_fragment_container);
        // A new fragment object is built on every onCreate but committed only when
        // savedInstanceState is null, so after re-creation this field holds an instance that was
        // never added.
        performerFragment = new PerformerRegisterFragment();
        // Uses add, not replace, and only on first creation, since a re-created activity already
        // has the restored fragment.
        if (savedInstanceState == null) {
            getFragmentHelper().beginTransaction().add(R.id.performer_register_fragment_container, performerFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(TAG, "on back pressed = " + getFragmentHelper().getBackStackCount());
    }
}
