/*
 * Asks whether the user is in the EU and reports the answer to resolveCallback as a map with one
 * Boolean under "isEU": true for yes, false for no. newInstance records whether the back button
 * should show. onCreateView inflates and binds the layout, logs a screen event and loads the logo
 * and background through Glide from StoreHelper. It then reveals the back button only when
 * requested.
 */
package com.cydara.bbcmembership.layout.tnc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.components.Tracker;
import com.cydara.bbcmembership.model.BBCL_MembershipFragment;
import com.cydara.bbcmembership.model.ResolveCallback;

import java.util.HashMap;
import java.util.Map;

public class BBCL_EUFragment extends BBCL_MembershipFragment {


    @BindView(R.id.bbcl_imgLogo)
    ImageView bbcl_imgLogo;


    @BindView(R.id.backgroundImageView)
    ImageView backgroundImageView;

    @BindView(R.id.bbcl_btnBack)
    ImageButton bbcl_btnBack;
    /**
     * Set only by newInstance and not stored in the arguments Bundle, so it reverts to false if
     * the framework recreates the fragment.
     */
    boolean showBack;

    @OnClick(R.id.bbcl_btnBack)
    void bbcl_btnBack() {
        pop();
    }

    /**
     * Assigned by the caller after creation; while it is null, the yes and no taps build their map
     * and do nothing else.
     */
    public ResolveCallback<Map> resolveCallback;
    @OnClick(R.id.bbcl_btnYes)
    void bbcl_btnYes() {

        // The receiver reads "isEU" from this map; bbcl_btnNo sends the same key with false.
        Map map = new HashMap();
        map.put("isEU", true);
        if (resolveCallback != null) {
            resolveCallback.resolve(map);
        }
    }

    @OnClick(R.id.bbcl_btnNo)
    void bbcl_btnNo() {
        Map map = new HashMap();
        map.put("isEU", false);

        if (resolveCallback != null) {
            resolveCallback.resolve(map);
        }
    }

    public static BBCL_EUFragment newInstance(boolean showBack) {

        Bundle args = new Bundle();
        BBCL_EUFragment fragment = new BBCL_EUFragment();
        fragment.setArguments(args);
        fragment.showBack = showBack;

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bbcl_tnc_eu_fragment, container, false);
        // Binding has to come first because the Glide loads and visibility changes below use the
        // bound views.
        ButterKnife.bind(this, view);

        Tracker.screen(getActivity,"tvbid/ifusetvbineu","scnOpen","tvbid/ifusetvbineu");

        Glide.with(getActivity).load(new StoreHelper(getActivity).getIcon2()).into(bbcl_imgLogo);
        Glide.with(getActivity).load(new StoreHelper(getActivity).getBackground()).into(backgroundImageView);

        // The back button is hidden by default and shown only when showBack is true.
        bbcl_btnBack.setVisibility(View.GONE);

        if (showBack) {
            bbcl_btnBack.setVisibility(View.VISIBLE);
        }


        return view;

    }

    @Override
    public boolean onBackPressedSupport() {
        // Every system back press returns true, reporting it as handled, so leaving this screen
        // goes through the on-screen back button and pop.
        return true;
    }
}
