/*
 * Hosts the ID registration screen: onCreate inflates the layout and commits an IdRegisterFragment
 * into the id_container frame. It also holds one Bitmap through getPhoto and setPhoto, so code
 * that has this activity can store an image here and read it back later.
 */
package com.seltevex.bbc.bigbigchannel.Service.MemberShip.IDRegister;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;

import hk.com.cydara.bigbigchannel.R;

public class BBC_ID_Register_Activity extends BaseActivity {

    FrameLayout container;
    /**
     * Null until setPhoto is called; a later setPhoto replaces the held Bitmap.
     */
    Bitmap photo;

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbc_id_register_activity);

        container = (FrameLayout)findViewById(R.id.id_container);

        IdRegisterFragment idFragment = new IdRegisterFragment();
        // Unlike the performer register screen, this commit runs even when savedInstanceState is
        // set, so each re-creation commits a new fragment.
        getFragmentHelper().beginTransaction().replace(R.id.id_container, idFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
