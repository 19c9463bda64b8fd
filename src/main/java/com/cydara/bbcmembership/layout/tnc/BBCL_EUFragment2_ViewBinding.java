/*
 * Connects the yes-only EU screen's fields and clicks to its layout. The constructor finds both
 * image views and the back button by id, failing if any is missing or has the wrong type. It
 * attaches debounced listeners that call bbcl_btnBack and bbcl_btnYes. unbind reverses this by
 * nulling fields and listeners, and it may run only once.
 */
package com.cydara.bbcmembership.layout.tnc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;

public class BBCL_EUFragment2_ViewBinding implements Unbinder {
  private BBCL_EUFragment2 target;

  private View bbclBtnBackView;

  private View bbclBtnYesView;

  @UiThread
  public BBCL_EUFragment2_ViewBinding(final BBCL_EUFragment2 target, View source) {
    this.target = target;

    View view;
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
    target.bbcl_imgLogo = Utils.findRequiredViewAsType(source, R.id.bbcl_imgLogo, "field 'bbcl_imgLogo'", ImageView.class);
    // One lookup serves both the field and the click handler: the view is cast to ImageButton for
    // the fragment and kept here so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.bbcl_btnBack, "field 'bbcl_btnBack' and method 'bbcl_btnBack'");
    target.bbcl_btnBack = Utils.castView(view, R.id.bbcl_btnBack, "field 'bbcl_btnBack'", ImageButton.class);
    bbclBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bbcl_btnBack();
      }
    });
    // The yes button is not a field on the fragment; it is held here only so its listener can be
    // removed in unbind.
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
    BBCL_EUFragment2 target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind throws instead
    // of acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundImageView = null;
    target.bbcl_imgLogo = null;
    target.bbcl_btnBack = null;

    // Removing each listener drops the anonymous class's reference to the fragment.
    bbclBtnBackView.setOnClickListener(null);
    bbclBtnBackView = null;
    bbclBtnYesView.setOnClickListener(null);
    bbclBtnYesView = null;
  }
}
