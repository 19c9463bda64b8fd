/*
 * A yes-only variant of the EU question: a tap passes a map with "isEU" set to true to
 * resolveCallback. Creation, Glide image loading from StoreHelper and the optional back button
 * follow the same steps as the two-choice screen. It uses its own layout and logs no tracker
 * event.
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
import com.cydara.bbcmembership.model.BBCL_MembershipFragment;
import com.cydara.bbcmembership.model.ResolveCallback;

import java.util.HashMap;
import java.util.Map;

public class BBCL_EUFragment2 extends BBCL_MembershipFragment {

    @BindView(R.id.bbcl_imgLogo)
    ImageView bbcl_imgLogo;


    @BindView(R.id.backgroundImageView)
    ImageView backgroundImageView;

    @BindView(R.id.bbcl_btnBack)
    ImageButton bbcl_btnBack;
    /**
     * Set only by newInstance, outside the arguments Bundle, so it reads false after the framework
     * recreates the fragment.
     */
    boolean showBack;

    @OnClick(R.id.bbcl_btnBack)
    void bbcl_btnBack() {
        pop();
    }

    /**
     * Must be assigned before the yes button is tapped, because bbcl_btnYes calls it directly.
     */
    public ResolveCallback<Map> resolveCallback;

    @OnClick(R.id.bbcl_btnYes)
    void bbcl_btnYes() {

        // The map always holds a single entry, "isEU" mapped to true.
        Map map = new HashMap();
        map.put("isEU", true);

        resolveCallback.resolve(map);

    }

    public static BBCL_EUFragment2 newInstance(boolean showBack) {

        Bundle args = new Bundle();
        BBCL_EUFragment2 fragment = new BBCL_EUFragment2();
        fragment.setArguments(args);
        fragment.showBack = showBack;

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bbcl_tnc_eu_fragment2, container, false);
        // Binding must come before the Glide loads and the visibility calls, which use these
        // fields.
        ButterKnife.bind(this, view);

        Glide.with(getActivity).load(new StoreHelper(getActivity).getIcon2()).into(bbcl_imgLogo);
        Glide.with(getActivity).load(new StoreHelper(getActivity).getBackground()).into(backgroundImageView);

        // The back button starts hidden and appears only when showBack was passed as true.
        bbcl_btnBack.setVisibility(View.GONE);
        if (showBack) {
            bbcl_btnBack.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns true for every back press, reporting it as handled; pop through the on-screen
        // back button is the way out.
        return true;
    }
}
