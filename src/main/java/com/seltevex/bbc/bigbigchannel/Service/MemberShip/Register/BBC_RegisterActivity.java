/*
 * Opens the member registration screen. onCreate reads two flags and two strings from the
 * launching Intent's extras, copies them into a new Bundle and hands that Bundle to a
 * RegisterFragment placed in register_fragment_container. When the Intent has no extras, the
 * booleans stay false and the strings stay null, and those defaults are passed on unchanged.
 * Pressing back finishes as usual and, for a launch marked isFromNonPerformer, also starts the
 * login screen.
 */
package com.seltevex.bbc.bigbigchannel.Service.MemberShip.Register;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Service.MemberShip.Login.BBC_LoginActivity;

import hk.com.cydara.bigbigchannel.R;

public class BBC_RegisterActivity extends BaseActivity {

    FrameLayout fragmentContainer;
    boolean isFromNonPerformer;
    boolean isSocialLogin;
    String socialMediaInfo;
    String socialMediaId;
    RegisterFragment registerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbc_register_activity);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            isFromNonPerformer = extra.getBoolean("isFromNonPerformer");
            isSocialLogin = extra.getBoolean("isSocialLogin");
            socialMediaInfo = extra.getString("social_media_info");
            socialMediaId = extra.getString("social_media_id");
            Log.d(getClass().getSimpleName(), "is social login  : " + isSocialLogin);
            Log.d(getClass().getSimpleName(), "social_media_info  : " + socialMediaInfo);
        }
        fragmentContainer = (FrameLayout) findViewById(R.id.register_fragment_container);
        // The keys written here are the same as the incoming ones, so the fragment sees the launch
        // values under the same names.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromNonPerformer", isFromNonPerformer);
        bundle.putBoolean("isSocialLogin", isSocialLogin);
        bundle.putString("social_media_info", socialMediaInfo);
        bundle.putString("social_media_id", socialMediaId);
        registerFragment = new RegisterFragment();
        registerFragment.setArguments(bundle);
        getFragmentHelper().beginTransaction().replace(R.id.register_fragment_container, registerFragment).commit();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base back handling runs first, and the login activity is started after it.
        if (isFromNonPerformer) {
            Intent intent = new Intent(this, BBC_LoginActivity.class);
            startActivity(intent);
        }
    }
}
