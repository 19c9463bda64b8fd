/*
 * A full-screen dialog that shows the cookie-policy web page. The constructor keeps the host
 * activity. onCreate inflates the layout, binds the views, logs a screen event, loads a URL built
 * from StoreHelper values and stretches the window to the display size. The confirm button only
 * dismisses the dialog.
 */
package com.cydara.bbcmembership.layout.tnc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.components.Tracker;

public class BBCL_CookiePolicyFragment extends Dialog {

    @BindView(R.id.webView)
    WebView webView;

    /**
     * Held so onCreate can pass it to Tracker and StoreHelper and read the display metrics from
     * it.
     */
    private Activity activity;

    BBCL_CookiePolicyFragment(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @OnClick(R.id.bbcl_btnYes)
    void bbcl_btnYes() {
        this.dismiss();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; requesting one
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bbcl_tnc_cookie_policy_fragment);
        ButterKnife.bind(this);

        if (this.getWindow() != null) {
            // A transparent window background lets the layout's own drawing show instead of the
            // default dialog frame.
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Tracker.screen(activity,"tvbid/toreadcookiespolicyfull","scnOpen","tvbid/toreadcookiespolicyfull");

        webView.getSettings().setJavaScriptEnabled(true);
        // No separator is added between the host and the language, so any slash between them must
        // come from the values StoreHelper returns; the URL is host + language +
        // "/webview/cookie_policy".
        webView.loadUrl(new StoreHelper(activity).getWebHost() + new StoreHelper(activity).getDeviceLanguageToWeb()+ "/webview/cookie_policy");

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Sizing happens after the content is set, so the dialog fills the full display width and
        // height in pixels.
        this.getWindow().setLayout(width, height);
    }
}
