/*
 * Connects the two-choice EU screen to its layout. The constructor finds both image views and the
 * back button by id, failing if any is missing or of the wrong type. It then hooks debounced
 * clicks for back, yes and no to the matching fragment methods. unbind nulls the three fields and
 * removes all three listeners. After the first unbind, target is null and a second call throws.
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

public class BBCL_EUFragment_ViewBinding implements Unbinder {
  private BBCL_EUFragment target;

  private View bbclBtnBackView;

  private View bbclBtnYesView;

  private View bbclBtnNoView;

  @UiThread
  public BBCL_EUFragment_ViewBinding(final BBCL_EUFragment target, View source) {
    this.target = target;

    View view;
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
    target.bbcl_imgLogo = Utils.findRequiredViewAsType(source, R.id.bbcl_imgLogo, "field 'bbcl_imgLogo'", ImageView.class);
    // The back button is both a field and a click target, so the found view is cast to ImageButton
    // for the fragment and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.bbcl_btnBack, "field 'bbcl_btnBack' and method 'bbcl_btnBack'");
    target.bbcl_btnBack = Utils.castView(view, R.id.bbcl_btnBack, "field 'bbcl_btnBack'", ImageButton.class);
    bbclBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bbcl_btnBack();
      }
    });
    // Yes and no are bound only as click targets; each handler sends a map whose "isEU" value
    // matches the button.
    view = Utils.findRequiredView(source, R.id.bbcl_btnYes, "method 'bbcl_btnYes'");
    bbclBtnYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bbcl_btnYes();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbcl_btnNo, "method 'bbcl_btnNo'");
    bbclBtnNoView = view;
    // A debounced listener drops a rapid repeat tap, so a double tap on no does not resolve the
    // callback twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bbcl_btnNo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BBCL_EUFragment target = this.target;
    // target also serves as the bound flag; once it is null, calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundImageView = null;
    target.bbcl_imgLogo = null;
    target.bbcl_btnBack = null;

    // Each stored button loses its listener, so none of the anonymous classes keeps a reference to
    // the fragment.
    bbclBtnBackView.setOnClickListener(null);
    bbclBtnBackView = null;
    bbclBtnYesView.setOnClickListener(null);
    bbclBtnYesView = null;
    bbclBtnNoView.setOnClickListener(null);
    bbclBtnNoView = null;
  }
}
