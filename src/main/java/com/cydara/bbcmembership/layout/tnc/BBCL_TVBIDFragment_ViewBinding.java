/*
 * Binds BBCL_TVBIDFragment's layout. The background image, logo and web view become fields, the
 * info button is both a field and a click target, and the back and yes buttons are click targets
 * only. Each click passes through DebouncingOnClickListener to the fragment method of the same
 * name. unbind clears the four fields and the three listeners.
 */
package com.cydara.bbcmembership.layout.tnc;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;

public class BBCL_TVBIDFragment_ViewBinding implements Unbinder {
  private BBCL_TVBIDFragment target;

  /**
   * Kept only so unbind can remove listeners; the back and yes buttons have no fragment field.
   */
  private View viewBtnInfo;

  private View viewBtnBack;

  private View viewBtnYes;

  @UiThread
  public BBCL_TVBIDFragment_ViewBinding(final BBCL_TVBIDFragment target, View source) {
    this.target = target;

    View view;
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
    // The same view serves both the field and the click handler, and castView checks that it is a
    // Button.
    view = Utils.findRequiredView(source, R.id.bbcl_btnInfo, "field 'bbcl_btnInfo' and method 'bbcl_btnInfo'");
    target.bbcl_btnInfo = Utils.castView(view, R.id.bbcl_btnInfo, "field 'bbcl_btnInfo'", Button.class);
    viewBtnInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnInfo();
      }
    });
    target.bbcl_imgLogo = Utils.findRequiredViewAsType(source, R.id.bbcl_imgLogo, "field 'bbcl_imgLogo'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.bbcl_btnBack, "method 'bbcl_btnBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbcl_btnYes, "method 'bbcl_btnYes'");
    viewBtnYes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnYes();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BBCL_TVBIDFragment target = this.target;
    // target is nulled at once, so a repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundImageView = null;
    target.bbcl_btnInfo = null;
    target.bbcl_imgLogo = null;
    target.webView = null;

    // Removing the listeners stops a retained view from calling into the fragment after unbind.
    viewBtnInfo.setOnClickListener(null);
    viewBtnInfo = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnYes.setOnClickListener(null);
    viewBtnYes = null;
  }
}
