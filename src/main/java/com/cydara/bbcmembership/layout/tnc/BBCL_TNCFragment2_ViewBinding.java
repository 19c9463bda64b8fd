/*
 * Fills BBCL_TNCFragment2's three view fields from the inflated layout and routes submit-button
 * taps to bbcl_btnSubmit; unbind undoes both.
 */
package com.cydara.bbcmembership.layout.tnc;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterTNC;

public class BBCL_TNCFragment2_ViewBinding implements Unbinder {
  private BBCL_TNCFragment2 target;

  /**
   * Kept so unbind can detach the listener, because the submit button has no field on the
   * fragment.
   */
  private View viewBtnSubmit;

  @UiThread
  public BBCL_TNCFragment2_ViewBinding(final BBCL_TNCFragment2 target, View source) {
    this.target = target;

    View view;
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
    target.bbcl_tncTerm = Utils.findRequiredViewAsType(source, R.id.bbcl_tncTerm, "field 'bbcl_tncTerm'", BBCL_RegisterTNC.class);
    target.bbcl_tncNews = Utils.findRequiredViewAsType(source, R.id.bbcl_tncNews, "field 'bbcl_tncNews'", BBCL_RegisterTNC.class);
    view = Utils.findRequiredView(source, R.id.bbcl_btnSubmit, "method 'bbcl_btnSubmit'");
    viewBtnSubmit = view;
    // DebouncingOnClickListener ignores a repeat click posted before the main thread has moved
    // past the previous one, which limits double submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BBCL_TNCFragment2 target = this.target;
    // target is cleared on the first call, so a second unbind always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundImageView = null;
    target.bbcl_tncTerm = null;
    target.bbcl_tncNews = null;

    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
  }
}
