/*
 * Connects the inflated preview layout to a BBCL_RegisterPreviewFragment. The constructor assigns
 * each view found by id to the matching fragment field and attaches debounced click listeners to
 * the back and submit buttons, which call the fragment's handlers. unbind clears the fields and
 * listeners and allows only one call, so the fragment's views must be bound before onCreateView
 * uses them.
 */
package com.cydara.bbcmembership.layout.register;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.layout.register.components.BBCL_HeightTextView;

public class BBCL_RegisterPreviewFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private BBCL_RegisterPreviewFragment target;

  /**
   * Kept only so unbind can remove the back button's listener, because the fragment has no field
   * for this view.
   */
  private View btnBackView;

  /**
   * Kept for the same reason as the back button, so unbind can remove the submit button's
   * listener.
   */
  private View btnSubmitView;

  @UiThread
  public BBCL_RegisterPreviewFragment_ViewBinding(final BBCL_RegisterPreviewFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws when a required id is missing from source. The quoted description names the field in
    // that message.
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
    target.bbcl_layoutParent = Utils.findRequiredViewAsType(source, R.id.bbcl_layoutParent, "field 'bbcl_layoutParent'", RelativeLayout.class);
    target.bbcl_textNickName = Utils.findRequiredViewAsType(source, R.id.bbcl_textNickName, "field 'bbcl_textNickName'", BBCL_HeightTextView.class);
    target.bbcl_textEmail = Utils.findRequiredViewAsType(source, R.id.bbcl_textEmail, "field 'bbcl_textEmail'", BBCL_HeightTextView.class);
    target.bbcl_textFirstName = Utils.findRequiredViewAsType(source, R.id.bbcl_textFirstName, "field 'bbcl_textFirstName'", BBCL_HeightTextView.class);
    target.bbcl_textLastName = Utils.findRequiredViewAsType(source, R.id.bbcl_textLastName, "field 'bbcl_textLastName'", BBCL_HeightTextView.class);
    target.bbcl_textCountry = Utils.findRequiredViewAsType(source, R.id.bbcl_textCountry, "field 'bbcl_textCountry'", BBCL_HeightTextView.class);
    target.bbcl_textGender = Utils.findRequiredViewAsType(source, R.id.bbcl_textGender, "field 'bbcl_textGender'", BBCL_HeightTextView.class);
    target.bbcl_textPhone = Utils.findRequiredViewAsType(source, R.id.bbcl_textPhone, "field 'bbcl_textPhone'", BBCL_HeightTextView.class);
    target.bbcl_textBirth_Year = Utils.findRequiredViewAsType(source, R.id.bbcl_textBirth_Year, "field 'bbcl_textBirth_Year'", BBCL_HeightTextView.class);
    target.bbcl_textBirth_Month = Utils.findRequiredViewAsType(source, R.id.bbcl_textBirth_Month, "field 'bbcl_textBirth_Month'", BBCL_HeightTextView.class);
    target.bbcl_imgLogo = Utils.findRequiredViewAsType(source, R.id.bbcl_imgLogo, "field 'bbcl_imgLogo'", ImageView.class);
    // The collapsible rows text1 to text9 are required too, so the layout must contain them even
    // outside simplify mode.
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", BBCL_HeightTextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", BBCL_HeightTextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", BBCL_HeightTextView.class);
    target.text4 = Utils.findRequiredViewAsType(source, R.id.text4, "field 'text4'", BBCL_HeightTextView.class);
    target.text8 = Utils.findRequiredViewAsType(source, R.id.text8, "field 'text8'", BBCL_HeightTextView.class);
    target.text9 = Utils.findRequiredViewAsType(source, R.id.text9, "field 'text9'", BBCL_HeightTextView.class);
    // The back and submit buttons are looked up only so they can get click listeners, and are
    // never stored on the fragment.
    view = Utils.findRequiredView(source, R.id.bbcl_btnBack, "method 'bbcl_btnBack'");
    btnBackView = view;
    // The debounced listener collapses a quick run of taps into one call to the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbcl_btnSubmit, "method 'bbcl_btnSubmit'");
    btnSubmitView = view;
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
    BBCL_RegisterPreviewFragment target = this.target;
    // The target is cleared before anything else, so a second unbind throws instead of running on
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's references are set to null so destroyed views are not kept in memory through
    // the fragment.
    target.backgroundImageView = null;
    target.bbcl_layoutParent = null;
    target.bbcl_textNickName = null;
    target.bbcl_textEmail = null;
    target.bbcl_textFirstName = null;
    target.bbcl_textLastName = null;
    target.bbcl_textCountry = null;
    target.bbcl_textGender = null;
    target.bbcl_textPhone = null;
    target.bbcl_textBirth_Year = null;
    target.bbcl_textBirth_Month = null;
    target.bbcl_imgLogo = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.text4 = null;
    target.text8 = null;
    target.text9 = null;

    // Removing the listeners drops the views' references back to the fragment before the binding
    // forgets the views.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
