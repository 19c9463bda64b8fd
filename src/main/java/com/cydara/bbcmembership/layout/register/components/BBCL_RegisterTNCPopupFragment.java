/*
 * A full-screen dialog with no title bar, showing a title and a web page loaded from a given URL,
 * plus confirm and cancel buttons. The constructor only stores the title, URL and listeners; views
 * are bound and the page is loaded in onCreate. Both button handlers dismiss the dialog and then
 * call the matching listener with a null View, so listeners must not rely on that argument.
 */
package com.cydara.bbcmembership.layout.register.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.R2;

public class BBCL_RegisterTNCPopupFragment extends Dialog {
    @BindView(R2.id.textTitle)
    TextView textTitle;

    /**
     * Stored by the constructor and put into the title view only in onCreate.
     */
    private String title;
    @BindView(R2.id.webView)
    WebView webView;
    /**
     * Loaded into the web view in onCreate, with JavaScript enabled.
     */
    private String url;

    /**
     * Used only to read the screen size when the window is sized.
     */
    private Activity activity;
    private View.OnClickListener onConfirmClickListener;
    /**
     * May be null; btnCancel checks for null before calling it.
     */
    private View.OnClickListener onCancellickListener;

    /**
     * The dialog is dismissed before the callback runs; a null cancel listener is simply
     * skipped, as the constructor allows null.
     */
    @OnClick(R2.id.btnCancel)
    void btnCancel(){
        dismiss();
        if (onCancellickListener != null) {
            onCancellickListener.onClick(null);
        }
    }
    @OnClick(R2.id.btnConfirm)
    void btnConfirm(){
        // Dismisses first, like btnCancel, then calls the confirm listener only if one was
        // supplied.
        dismiss();
        if (onConfirmClickListener != null) {
            onConfirmClickListener.onClick(null);
        }
    }

    public BBCL_RegisterTNCPopupFragment(@NonNull Activity context, String name, String url, @Nullable View.OnClickListener confirmListener, @Nullable View.OnClickListener cancelListener) {
        super(context);

        activity = context;

        title = name;
        this.url = url;

        onConfirmClickListener = confirmListener;
        onCancellickListener = cancelListener;

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bbcl_register_tnc_popup);
        // Must come after setContentView, because binding searches the window's decor view for the
        // layout's IDs.
        ButterKnife.bind(this);

        if (getWindow() != null) {
            // A transparent window background lets the layout's own shapes show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        textTitle.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

        // The window is sized to the full display in pixels, for example 1080 by 1920 on such a
        // screen.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;

        getWindow().setLayout(width, height);
    }
}
