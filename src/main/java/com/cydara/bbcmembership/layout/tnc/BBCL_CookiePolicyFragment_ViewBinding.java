/*
 * Wires the cookie-policy dialog to its layout. The constructor finds the WebView and the confirm
 * button, failing if either is missing, and attaches a debounced click that calls bbcl_btnYes.
 * unbind clears both references and may run only once.
 */
package com.cydara.bbcmembership.layout.tnc;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;

public class BBCL_CookiePolicyFragment_ViewBinding implements Unbinder {
  private BBCL_CookiePolicyFragment target;

  private View bbclBtnYesView;

  @UiThread
  public BBCL_CookiePolicyFragment_ViewBinding(BBCL_CookiePolicyFragment target) {
    // The window's decor view is the search root, so setContentView must already have run or the
    // required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BBCL_CookiePolicyFragment_ViewBinding(final BBCL_CookiePolicyFragment target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.bbcl_btnYes, "method 'bbcl_btnYes'");
    bbclBtnYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bbcl_btnYes();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BBCL_CookiePolicyFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run, and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    // Detaching the listener drops the anonymous class's hold on the dialog.
    bbclBtnYesView.setOnClickListener(null);
    bbclBtnYesView = null;
  }
}
