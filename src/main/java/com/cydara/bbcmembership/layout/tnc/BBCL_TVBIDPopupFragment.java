/*
 * Full-screen dialog form of the intro screen. It loads the explanation page in a
 * JavaScript-enabled WebView. An underlined info button opens the terms page in another app, and
 * the yes button only closes the dialog. The activity given to the constructor supplies
 * StoreHelper, Tracker, startActivity and the screen size.
 */
package com.cydara.bbcmembership.layout.tnc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.R2;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.components.Tracker;

public class BBCL_TVBIDPopupFragment extends Dialog {
    @BindView(R2.id.webView)
    WebView webView;

    @BindView(R2.id.bbcl_btnInfo)
    Button bbcl_btnInfo;

    /**
     * Used for startActivity, StoreHelper, Tracker and the display metrics in onCreate.
     */
    private Activity getActivity;


    @OnClick(R2.id.bbcl_btnYes)
    void bbcl_btnYes() {
        this.dismiss();
    }

    @OnClick(R2.id.bbcl_btnInfo)
    void bbcl_btnInfo() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The URL is web host, device language, then "/webview/tnc"; if no app handles it, the
            // exception is caught and the tap does nothing.
            intent.setData(Uri.parse(new StoreHelper(getActivity).getWebHost() + new StoreHelper(getActivity).getDeviceLanguageToWeb() + "/" + "webview/tnc"));
            getActivity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {}
    }

    public BBCL_TVBIDPopupFragment(Activity activity) {
        super(activity);

        this.getActivity = activity;
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android rejects it once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bbcl_tnc_tvbid_popup_fragment);
        // Binds against the dialog window's decor view, so it must follow setContentView.
        ButterKnife.bind(this);

        bbcl_btnInfo.setPaintFlags(bbcl_btnInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Removes the default dialog background so that only the layout's own drawing shows.
        if(getWindow() != null){ getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); }

        Tracker.screen(getActivity, "introtvbid", "scnOpen", "introtvbid");

        // webview
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(new StoreHelper(getActivity).getWebHost() + new StoreHelper(getActivity).getDeviceLanguageToWeb() + "/" + "webview/what_is_tvbid");

        // Width and height are the display's size in pixels, so the dialog window fills the
        // screen.
        int width = this.getActivity.getResources().getDisplayMetrics().widthPixels;
        int height = this.getActivity.getResources().getDisplayMetrics().heightPixels;
        getWindow().setLayout(width, height);
    }
}
