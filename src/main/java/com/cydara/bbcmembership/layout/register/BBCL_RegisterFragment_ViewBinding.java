/*
 * Connects an inflated registration layout to a BBCL_RegisterFragment. The constructor finds each
 * required view in the source hierarchy by id and assigns it to the matching field on the
 * fragment. It also attaches debounced click listeners to the back and submit buttons, and these
 * call the fragment's bbcl_btnBack and bbcl_btnSubmit methods. unbind undoes every step, so the
 * binding must be built once after inflation and released once when the views go away.
 */
package com.cydara.bbcmembership.layout.register;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterEditText;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterEditTextWithHint;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterEditTextWithHint2;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterSelection;
import com.cydara.bbcmembership.layout.register.components.BBCL_RegisterTNC;

public class BBCL_RegisterFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. Both unbind and the button callbacks use it, and unbind sets it to
   * null so that a second unbind can be detected.
   */
  private BBCL_RegisterFragment target;

  /**
   * Holds the back button so unbind can remove its listener, because the fragment has no field for
   * this view.
   */
  private View btnBackView;

  /**
   * Holds the submit button for the same reason: unbind needs it to remove the listener.
   */
  private View btnSubmitView;

  @UiThread
  public BBCL_RegisterFragment_ViewBinding(final BBCL_RegisterFragment target, View source) {
    // Stored before any lookup, so the fragment is already recorded even if a later lookup throws.
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is not present in source. The quoted description
    // names the field in that error message.
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
    target.bbcl_layoutParent = Utils.findRequiredViewAsType(source, R.id.bbcl_layoutParent, "field 'bbcl_layoutParent'", RelativeLayout.class);
    target.bbcl_textFirstName = Utils.findRequiredViewAsType(source, R.id.bbcl_textFirstName, "field 'bbcl_textFirstName'", BBCL_RegisterEditText.class);
    target.bbcl_textLastName = Utils.findRequiredViewAsType(source, R.id.bbcl_textLastName, "field 'bbcl_textLastName'", BBCL_RegisterEditText.class);
    target.bbcl_textNickName = Utils.findRequiredViewAsType(source, R.id.bbcl_textNickName, "field 'bbcl_textNickName'", BBCL_RegisterEditTextWithHint.class);
    target.bbcl_textGender = Utils.findRequiredViewAsType(source, R.id.bbcl_textGender, "field 'bbcl_textGender'", BBCL_RegisterSelection.class);
    target.bbcl_textEmail = Utils.findRequiredViewAsType(source, R.id.bbcl_textEmail, "field 'bbcl_textEmail'", BBCL_RegisterEditText.class);
    target.bbcl_textPassword = Utils.findRequiredViewAsType(source, R.id.bbcl_textPassword, "field 'bbcl_textPassword'", BBCL_RegisterEditTextWithHint2.class);
    target.bbcl_textConfirmPassword = Utils.findRequiredViewAsType(source, R.id.bbcl_textConfirmPassword, "field 'bbcl_textConfirmPassword'", BBCL_RegisterEditText.class);
    target.bbcl_textCountry = Utils.findRequiredViewAsType(source, R.id.bbcl_textCountry, "field 'bbcl_textCountry'", BBCL_RegisterSelection.class);
    target.bbcl_textMobilePhone = Utils.findRequiredViewAsType(source, R.id.bbcl_textMobilePhone, "field 'bbcl_textMobilePhone'", BBCL_RegisterEditText.class);
    target.bbcl_textBirth_Year = Utils.findRequiredViewAsType(source, R.id.bbcl_textBirth_Year, "field 'bbcl_textBirth_Year'", BBCL_RegisterSelection.class);
    target.bbcl_textBirth_Month = Utils.findRequiredViewAsType(source, R.id.bbcl_textBirth_Month, "field 'bbcl_textBirth_Month'", BBCL_RegisterSelection.class);
    target.bbcl_tncTerm = Utils.findRequiredViewAsType(source, R.id.bbcl_tncTerm, "field 'bbcl_tncTerm'", BBCL_RegisterTNC.class);
    target.bbcl_tncNews = Utils.findRequiredViewAsType(source, R.id.bbcl_tncNews, "field 'bbcl_tncNews'", BBCL_RegisterTNC.class);
    target.bbcl_imgLogo = Utils.findRequiredViewAsType(source, R.id.bbcl_imgLogo, "field 'bbcl_imgLogo'", ImageView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    // Each button is found with findRequiredView only because it has a click method; it gets no
    // field on the fragment.
    view = Utils.findRequiredView(source, R.id.bbcl_btnBack, "method 'bbcl_btnBack'");
    btnBackView = view;
    // DebouncingOnClickListener drops repeated taps that come in quick succession, so one burst of
    // taps calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbcl_btnSubmit, "method 'bbcl_btnSubmit'");
    btnSubmitView = view;
    // Same pattern as the back button: the debounced tap is forwarded to the fragment's submit
    // handler.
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
    // Read into a local and cleared at once, so calling unbind a second time throws instead of
    // silently doing nothing.
    BBCL_RegisterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is set to null so the fragment does not keep views alive after its view hierarchy
    // is destroyed.
    target.backgroundImageView = null;
    target.bbcl_layoutParent = null;
    target.bbcl_textFirstName = null;
    target.bbcl_textLastName = null;
    target.bbcl_textNickName = null;
    target.bbcl_textGender = null;
    target.bbcl_textEmail = null;
    target.bbcl_textPassword = null;
    target.bbcl_textConfirmPassword = null;
    target.bbcl_textCountry = null;
    target.bbcl_textMobilePhone = null;
    target.bbcl_textBirth_Year = null;
    target.bbcl_textBirth_Month = null;
    target.bbcl_tncTerm = null;
    target.bbcl_tncNews = null;
    target.bbcl_imgLogo = null;
    target.textView2 = null;

    // The listeners are removed before the references are dropped, so the views no longer point
    // back to the fragment.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
