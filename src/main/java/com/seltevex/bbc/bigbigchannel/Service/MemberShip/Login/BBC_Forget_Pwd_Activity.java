/*
 * Shows the forgotten-password screen by placing a LoginFragment in the forget_pwd_container
 * frame; onCreate calls showFragment once, right after setting the layout.
 */
package com.seltevex.bbc.bigbigchannel.Service.MemberShip.Login;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;

import hk.com.cydara.bigbigchannel.R;

public class BBC_Forget_Pwd_Activity extends BaseActivity {

    FrameLayout container;
    LoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bbc_forget_pwd_activity);
        // showFragment looks up forget_pwd_container, so it only works after setContentView has
        // inflated the layout.
        showFragment();
    }

    public void showFragment(){
        // Each call builds a fresh fragment and replaces whatever the container held.
        loginFragment = new LoginFragment();
        container = (FrameLayout)findViewById(R.id.forget_pwd_container);
        getFragmentHelper().beginTransaction().replace(R.id.forget_pwd_container,loginFragment).commit();

    }
}
