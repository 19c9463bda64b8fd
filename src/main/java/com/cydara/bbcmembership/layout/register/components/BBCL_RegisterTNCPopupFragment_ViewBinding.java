/*
 * Binds the title and web view fields of BBCL_RegisterTNCPopupFragment and hooks the cancel and
 * confirm buttons to its btnCancel and btnConfirm methods. The button views are kept here so
 * unbind can detach their listeners. Lookups run in the constructor and throw if any ID is
 * missing.
 */
package com.cydara.bbcmembership.layout.register.components;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;

public class BBCL_RegisterTNCPopupFragment_ViewBinding implements Unbinder {
  private BBCL_RegisterTNCPopupFragment target;

  private View btnCancelView;
  private View btnConfirmView;

  @UiThread
  public BBCL_RegisterTNCPopupFragment_ViewBinding(BBCL_RegisterTNCPopupFragment target) {
    // The source is the dialog window's decor view, so this must run after the content view is
    // set, or the IDs will not be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BBCL_RegisterTNCPopupFragment_ViewBinding(final BBCL_RegisterTNCPopupFragment target,
      View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'btnCancel'");
    btnCancelView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a double tap calls btnCancel only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConfirm, "method 'btnConfirm'");
    btnConfirmView = view;
    // Debounced in the same way, so a quick double tap on confirm runs btnConfirm and its listener
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BBCL_RegisterTNCPopupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second unbind throws at the guard instead of reaching the null button
    // references.
    this.target = null;

    target.textTitle = null;
    target.webView = null;

    // Removing the click listeners stops them from calling into the dialog after unbind.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
