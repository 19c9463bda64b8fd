/*
 * Binds BBCL_TVBIDPopupFragment's web view and info button fields and routes info and yes clicks
 * through DebouncingOnClickListener to the dialog's methods. unbind clears them and throws if they
 * are already cleared.
 */
package com.cydara.bbcmembership.layout.tnc;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;

public class BBCL_TVBIDPopupFragment_ViewBinding implements Unbinder {
  private BBCL_TVBIDPopupFragment target;

  private View viewBtnInfo;

  private View viewBtnYes;

  @UiThread
  public BBCL_TVBIDPopupFragment_ViewBinding(BBCL_TVBIDPopupFragment target) {
    // A dialog has no root view to pass in, so this constructor uses its window's decor view;
    // content must already be set there or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BBCL_TVBIDPopupFragment_ViewBinding(final BBCL_TVBIDPopupFragment target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.bbcl_btnInfo, "field 'bbcl_btnInfo' and method 'bbcl_btnInfo'");
    target.bbcl_btnInfo = Utils.castView(view, R.id.bbcl_btnInfo, "field 'bbcl_btnInfo'", Button.class);
    viewBtnInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnInfo();
      }
    });
    // The yes button has only a click binding; its view is kept just so unbind can remove the
    // listener.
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
    BBCL_TVBIDPopupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.bbcl_btnInfo = null;

    // Detaching the listeners stops the views from calling back into the dialog after unbind.
    viewBtnInfo.setOnClickListener(null);
    viewBtnInfo = null;
    viewBtnYes.setOnClickListener(null);
    viewBtnYes = null;
  }
}
