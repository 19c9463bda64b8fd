package com.seltevex.bbc.bigbigchannel.Service.Live;

import android.os.Bundle;
import android.widget.TextView;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;

import hk.com.cydara.bigbigchannel.R;

/** A post opened from a list: whose it is and what it says (extras userNickname, userStatus). */
public class BBC_View_broadcast_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seltevex_view_broadcast_page);
        ((TextView) findViewById(R.id.broadcast_user_name)).setText(getIntent().getStringExtra("userNickname"));
        ((TextView) findViewById(R.id.broadcast_status)).setText(getIntent().getStringExtra("userStatus"));
    }
}
