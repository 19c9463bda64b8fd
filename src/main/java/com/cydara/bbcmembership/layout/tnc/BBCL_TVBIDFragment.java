/*
 * Intro screen that loads an explanation page into a JavaScript-enabled WebView and shows a logo
 * and background loaded through Glide. The yes button reports back through resolveCallback with a
 * map whose "isEU" entry is true. The back button pops the fragment, and the underlined info
 * button opens the terms page in another app.
 */
package com.cydara.bbcmembership.layout.tnc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.R2;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.components.Tracker;
import com.cydara.bbcmembership.model.BBCL_MembershipFragment;
import com.cydara.bbcmembership.model.ResolveCallback;

import java.util.HashMap;
import java.util.Map;

public class BBCL_TVBIDFragment extends BBCL_MembershipFragment {
    @BindView(R2.id.backgroundImageView)
    ImageView backgroundImageView;

    @BindView(R2.id.bbcl_btnInfo)
    Button bbcl_btnInfo;

    @BindView(R2.id.bbcl_imgLogo)
    ImageView bbcl_imgLogo;

    /**
     * Must be set before yes is tapped, because bbcl_btnYes calls it without a null check.
     */
    public ResolveCallback<Map> resolveCallback;

    @BindView(R2.id.webView)
    WebView webView;

    @OnClick(R2.id.bbcl_btnBack)
    void bbcl_btnBack() {
        this.pop();
    }

    @OnClick(R2.id.bbcl_btnYes)
    void bbcl_btnYes() {
        // The map holds a single entry, "isEU", which is always true here.
        Map result = new HashMap();
        result.put("isEU", true);

        resolveCallback.resolve(result);
    }

    @OnClick(R2.id.bbcl_btnInfo)
    void bbcl_btnInfo() {

        // If no app on the device handles the VIEW intent, the exception is caught and the tap
        // does nothing; the URL is web host, device language, then "/webview/tnc".
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(new StoreHelper(getActivity).getWebHost() + new StoreHelper(getActivity).getDeviceLanguageToWeb() + "/" + "webview/tnc"));
            getActivity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
        }
    }

    /**
     * The arguments are an empty bundle; this screen reads none.
     */
    public static BBCL_TVBIDFragment newInstance() {
        BBCL_TVBIDFragment fragment = new BBCL_TVBIDFragment();
        Bundle bundle = new Bundle();

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bbcl_tnc_tvbid_fragment, container, false);
        ButterKnife.bind(this, view);

        Tracker.screen(getActivity, "introtvbid", "scnOpen", "introtvbid");

        // OR-ing keeps the button's existing paint flags while adding the underline.
        bbcl_btnInfo.setPaintFlags(bbcl_btnInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        Glide.with(getActivity).load(new StoreHelper(getActivity).getIcon2()).into(bbcl_imgLogo);

        Glide.with(getActivity).load(new StoreHelper(getActivity).getBackground()).into(backgroundImageView);

        // webview
        webView.getSettings().setJavaScriptEnabled(true);

        // Uses the same host and language prefix as the info link, but the "what_is_tvbid" page.
        webView.loadUrl(new StoreHelper(getActivity).getWebHost() + new StoreHelper(getActivity).getDeviceLanguageToWeb() + "/" + "webview/what_is_tvbid");

        return view;
    }


    @Override
    public boolean onBackPressedSupport() {
        return true;
    }
}
