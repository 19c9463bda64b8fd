/*
 * Shows the terms or privacy text in a WebView and lets the user accept it. The public isEU flag
 * is set by the caller after newInstance and before the view is created. It picks which pages,
 * title, buttons and tracker events appear. onCreateView configures the WebView, hides submit
 * until a page finishes loading and loads the first page. The overview and full tabs swap their
 * underline and reload the page. Download hands a link to an external app, more-info opens the
 * cookie-policy dialog, and submit sends "isEU" to resolveCallback.
 */
package com.cydara.bbcmembership.layout.tnc;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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

public class BBCL_TNCFragment extends BBCL_MembershipFragment {

    @BindView(R.id.backgroundImageView)
    ImageView backgroundImageView;

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.textline)
    TextView textline;

    @BindView(R.id.bbcl_btnOverview)
    Button bbcl_btnOverview;

    @BindView(R.id.bbcl_btnFull)
    Button bbcl_btnFull;

    @BindView(R.id.bbcl_btnMoreinfo)
    Button bbcl_btnMoreinfo;

    @BindView(R.id.bbcl_btnSubmit)
    Button bbcl_btnSubmit;

    @BindView(R.id.bbcl_btnDownload)
    Button bbcl_btnDownload;

    /**
     * Called directly by bbcl_btnSubmit, so it must be assigned before the submit button becomes
     * visible.
     */
    public ResolveCallback<Map> resolveCallback;

    @BindView(R.id.titleText)
    TextView titleText;

    /**
     * Read once in onCreateView for the layout and again on each tab, download or submit tap;
     * changing it later only affects those taps.
     */
    public boolean isEU;


    @OnClick(R.id.bbcl_btnBack)
    void bbcl_btnBack() {
        pop();
    }


    @OnClick(R.id.bbcl_btnSubmit)
    void bbcl_btnSubmit() {
        // An EU user who submits produces {isEU=true}; anyone else produces {isEU=false}.
        Map map = new HashMap();

        if(isEU) {
            map.put("isEU", true);
        }else{
            map.put("isEU", false);
        }

        resolveCallback.resolve(map);
    }

    @OnClick(R.id.bbcl_btnMoreinfo)
    void bbcl_btnMoreinfo() {
        // The cookie-policy dialog opens on top of this screen, owned by the host activity.
        new BBCL_CookiePolicyFragment(getActivity).show();
    }
    @OnClick(R.id.bbcl_btnOverview)
    void bbcl_btnOverview(){
        // OR-ing in the underline flag marks this tab as active. Setting the other tab's flags to
        // 0 removes its underline along with any other paint flags.
        bbcl_btnOverview.setText(getActivity.getString(R.string.bbcl_tnc_overview));
        bbcl_btnOverview.setPaintFlags( bbcl_btnOverview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        bbcl_btnFull.setText(getActivity.getString(R.string.bbcl_tnc_full));
        bbcl_btnFull.setPaintFlags( 0 );

        if(isEU)
        {
            // With host H and language L, the EU overview URL is H + L +
            // "/webview/eu_privacy_notice_overview". Outside EU mode both tabs load the same pics
            // page.
            webView.loadUrl(new StoreHelper(getActivity).getWebHost()  + new StoreHelper(getActivity).getDeviceLanguageToWeb()+"/webview/eu_privacy_notice_overview");
        }else {
            webView.loadUrl(new StoreHelper(getActivity).getWebHost()  + new StoreHelper(getActivity).getDeviceLanguageToWeb()+"/webview/pics");
        }

    }

    @OnClick(R.id.bbcl_btnFull)
    void bbcl_btnFull(){
        // This mirrors bbcl_btnOverview with the underline moved to the full tab.
        bbcl_btnOverview.setText(getActivity.getString(R.string.bbcl_tnc_overview));
        bbcl_btnOverview.setPaintFlags( 0 );

        bbcl_btnFull.setText(getActivity.getString(R.string.bbcl_tnc_full));
        bbcl_btnFull.setPaintFlags( bbcl_btnFull.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if( isEU)
        {
            webView.loadUrl(new StoreHelper(getActivity).getWebHost()  + new StoreHelper(getActivity).getDeviceLanguageToWeb()+"/webview/eu_privacy_notice");
        }else {
            webView.loadUrl(new StoreHelper(getActivity).getWebHost()  + new StoreHelper(getActivity).getDeviceLanguageToWeb()+"/webview/pics");
        }
    }

    @OnClick(R.id.bbcl_btnDownload)
    void bbcl_btnDownload(){
        // If no installed app handles ACTION_VIEW for the URI, startActivity throws
        // ActivityNotFoundException and the tap is ignored.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (isEU){
                // The EU file puts the language between a prefix and ".pdf" directly under the
                // host, for example H + "eu_privacy_notice_" + L + ".pdf". The page URLs instead
                // start with the language.
                i.setDataAndType(Uri.parse(new StoreHelper(getActivity).getWebHost() + "eu_privacy_notice_" + new StoreHelper(getActivity).getDeviceLanguageToWeb() + ".pdf"), "text/html");
            }
            else{
                i.setData(Uri.parse(new StoreHelper(getActivity).getWebHost() + new StoreHelper(getActivity).getDeviceLanguageToWeb() + "/webview/pics"));
            }
            getActivity.startActivity(i);

        } catch (ActivityNotFoundException anfe) {
            return;
        }
    }


    public static BBCL_TNCFragment newInstance() {
        // The arguments stay empty; isEU and resolveCallback are assigned on the returned instance
        // by the caller.
        Bundle args = new Bundle();
        BBCL_TNCFragment fragment = new BBCL_TNCFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bbcl_tnc_fragment, container, false);
        ButterKnife.bind(this, view);


        Glide.with(getActivity).load(new StoreHelper(getActivity).getBackground()).into(backgroundImageView);


        webView.getSettings().setJavaScriptEnabled(true);

        // Overview mode with a wide viewport zooms the page out to fit the view width, and text
        // autosizing enlarges paragraphs so they stay readable.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        // Links open in an external viewer; the submit button shows once the page has loaded
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    getActivity.startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // This runs after every finished load, tab switches included, and nothing in this
                // class hides the button again after the first load.
                bbcl_btnSubmit.setVisibility(View.VISIBLE);
            }
        });
        // Submit is hidden before the first loadUrl, so it appears only once onPageFinished fires.
        bbcl_btnSubmit.setVisibility(View.GONE);

        bbcl_btnMoreinfo.setText(getActivity.getString(R.string.bbcl_tnc_cookiepolicy_moreinfo));
        bbcl_btnMoreinfo.setPaintFlags( bbcl_btnMoreinfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        bbcl_btnOverview.setText(getActivity.getString(R.string.bbcl_tnc_overview));
        // The initial state underlines the full tab, matching the full EU notice loaded below.
        bbcl_btnOverview.setPaintFlags( 0 );

        bbcl_btnFull.setText(getActivity.getString(R.string.bbcl_tnc_full));
        bbcl_btnFull.setPaintFlags( bbcl_btnFull.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        bbcl_btnDownload.setText(getActivity.getString(R.string.bbcl_tnc_download));
        bbcl_btnDownload.setPaintFlags( bbcl_btnDownload.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (isEU) {
            // EU mode shows the privacy-notice title, a plain next label, both tabs, the download
            // link and the divider line, and starts on the full notice.
            titleText.setText(R.string.bbcl_tnc_privacy_notice_title);
            bbcl_btnSubmit.setText(R.string.bbcl_tnc_next);

            bbcl_btnOverview.setVisibility(View.VISIBLE);
            bbcl_btnFull.setVisibility(View.VISIBLE);

            bbcl_btnDownload.setVisibility(View.VISIBLE);
            textline.setVisibility(View.VISIBLE);

            Tracker.screen(getActivity,"tvbid/cookiespolicyfull","scnOpen","tvbid/cookiespolicyfull");
            webView.loadUrl(new StoreHelper(getActivity).getWebHost()  + new StoreHelper(getActivity).getDeviceLanguageToWeb()+"/webview/eu_privacy_notice");
        } else {
            // Non-EU mode hides the title, tabs, download link and line, leaving the pics page and
            // an agree-and-next button.
            bbcl_btnSubmit.setText(R.string.bbcl_tnc_agree_and_next);
            titleText.setVisibility(View.GONE);

            bbcl_btnOverview.setVisibility(View.GONE);
            bbcl_btnFull.setVisibility(View.GONE);

            bbcl_btnDownload.setVisibility(View.GONE);
            textline.setVisibility(View.GONE);

            Tracker.screen(getActivity,"tvbid/cookiespolicypic","scnOpen","tvbid/cookiespolicypic");
            webView.loadUrl(new StoreHelper(getActivity).getWebHost()  + new StoreHelper(getActivity).getDeviceLanguageToWeb()+"/webview/pics");
        }

        return view;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Every system back press is reported as handled, so leaving this screen goes through the
        // bbcl_btnBack button and pop.
        return true;
    }
}
