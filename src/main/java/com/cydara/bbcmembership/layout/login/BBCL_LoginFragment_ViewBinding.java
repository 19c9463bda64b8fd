/*
 * Connects a BBCL_LoginFragment to the views inside its inflated layout. The constructor looks up
 * each required view by id, stores it in the fragment's fields, and attaches debounced click
 * listeners that call the fragment's handler methods of the same name. Views that got a listener
 * are also kept in this object's own fields, so unbind can later detach those listeners and drop
 * every reference. The constructor must run once with the root view before the fragment uses those
 * fields, and unbind must run exactly once after that, because a second unbind throws.
 */
package com.cydara.bbcmembership.layout.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;

public class BBCL_LoginFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bindings. Unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private BBCL_LoginFragment target;

  /**
   * Each of these holds a view that got a click listener, so unbind can clear it. The close and
   * login buttons have no fragment field and can be reached only from here.
   */
  private View btnRegisterView;
  private View btnSkipView;
  private View btnClearView;
  private View btnFbView;
  private View btnLineView;
  private View btnMyTvSuperView;
  private View btnForgotView;
  private View hideButtonView;
  private View btnInfoView;
  private View closeMytvButtonView;
  private View btnLoginView;

  /**
   * Must run on the main thread with the root view of the fragment's layout. If any id is absent
   * from source, the required lookups throw, and the quoted description names the missing field or
   * method in the message.
   */
  @UiThread
  public BBCL_LoginFragment_ViewBinding(final BBCL_LoginFragment target, View source) {
    this.target = target;

    View view;
    // A view bound only to a field is found and cast in one step. A view that also has a click
    // handler is first found as a plain View, so the same instance can be cast into the field and
    // kept for unbinding.
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bbcl_btnRegister, "field 'bbcl_btnRegister' and method 'bbcl_btnRegister'");
    target.bbcl_btnRegister = Utils.castView(view, R.id.bbcl_btnRegister, "field 'bbcl_btnRegister'", TextView.class);
    btnRegisterView = view;
    // The debouncing wrapper makes a burst of taps run bbcl_btnRegister once rather than
    // repeatedly, and every listener below works the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbcl_btnSkip, "field 'bbcl_btnSkip' and method 'bbcl_btnSkip'");
    target.bbcl_btnSkip = Utils.castView(view, R.id.bbcl_btnSkip, "field 'bbcl_btnSkip'", TextView.class);
    btnSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnSkip();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbcl_btnClear, "field 'bbcl_btnClear' and method 'bbcl_btnClear'");
    target.bbcl_btnClear = Utils.castView(view, R.id.bbcl_btnClear, "field 'bbcl_btnClear'", TextView.class);
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbcl_btnFB, "field 'bbcl_btnFB' and method 'bbcl_btnFB'");
    target.bbcl_btnFB = Utils.castView(view, R.id.bbcl_btnFB, "field 'bbcl_btnFB'", ImageButton.class);
    btnFbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnFB();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbcl_btnLINE, "field 'bbcl_btnLINE' and method 'bbcl_btnLINE'");
    target.bbcl_btnLINE = Utils.castView(view, R.id.bbcl_btnLINE, "field 'bbcl_btnLINE'", ImageButton.class);
    btnLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnLINE();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbcl_btnMyTVSuper, "field 'bbcl_btnMyTVSuper' and method 'bbcl_btnMyTVSuper'");
    target.bbcl_btnMyTVSuper = Utils.castView(view, R.id.bbcl_btnMyTVSuper, "field 'bbcl_btnMyTVSuper'", ImageButton.class);
    btnMyTvSuperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnMyTVSuper();
      }
    });
    // The two input fields get no listener, so this object stores nothing for them and unbind only
    // clears the fragment's fields.
    target.bbcl_textEmail = Utils.findRequiredViewAsType(source, R.id.bbcl_textEmail, "field 'bbcl_textEmail'", EditText.class);
    target.bbcl_textPass = Utils.findRequiredViewAsType(source, R.id.bbcl_textPass, "field 'bbcl_textPass'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bbcl_btnForgot, "field 'bbcl_btnForgot' and method 'bbcl_btnForgot'");
    target.bbcl_btnForgot = Utils.castView(view, R.id.bbcl_btnForgot, "field 'bbcl_btnForgot'", TextView.class);
    btnForgotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnForgot();
      }
    });
    target.bbcl_imgLogo = Utils.findRequiredViewAsType(source, R.id.bbcl_imgLogo, "field 'bbcl_imgLogo'", ImageView.class);
    target.webView_Frame = Utils.findRequiredViewAsType(source, R.id.webView_Frame, "field 'webView_Frame'", FrameLayout.class);
    target.mytvWebView = Utils.findRequiredViewAsType(source, R.id.mytvWebView, "field 'mytvWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.hideButton, "field 'hideButton' and method 'hideButton'");
    target.hideButton = Utils.castView(view, R.id.hideButton, "field 'hideButton'", Button.class);
    hideButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbcl_btnInfo, "field 'bbcl_btnInfo' and method 'bbcl_btnInfo'");
    target.bbcl_btnInfo = Utils.castView(view, R.id.bbcl_btnInfo, "field 'bbcl_btnInfo'", ImageButton.class);
    btnInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnInfo();
      }
    });
    target.registerText = Utils.findRequiredViewAsType(source, R.id.registerText, "field 'registerText'", TextView.class);
    // Both lines are bound without a cast, so the fragment fields that receive them must be able
    // to hold a plain View.
    target.registerTextLine1 = Utils.findRequiredView(source, R.id.registerTextLine1, "field 'registerTextLine1'");
    target.registerTextLine2 = Utils.findRequiredView(source, R.id.registerTextLine2, "field 'registerTextLine2'");
    target.bbcl_layoutSocialLogin = Utils.findRequiredViewAsType(source, R.id.bbcl_layoutSocialLogin, "field 'bbcl_layoutSocialLogin'", LinearLayout.class);
    // Only a click handler is bound here. The close button, and the login button below, are never
    // written to a fragment field.
    view = Utils.findRequiredView(source, R.id.close_mytv_button, "method 'close_mytv_button'");
    closeMytvButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close_mytv_button();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbcl_btnLogin, "method 'bbcl_btnLogin'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnLogin();
      }
    });
  }

  /**
   * A subclass that overrides unbind must call this version, because it is the one that clears the
   * fragment's fields and the listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    BBCL_LoginFragment target = this.target;
    // The target is read and set to null before anything is cleared, so a second call fails at
    // once with IllegalStateException instead of reaching the listener holders, which are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields lets the view hierarchy be garbage collected even if the
    // fragment object outlives it.
    target.backgroundImageView = null;
    target.bbcl_btnRegister = null;
    target.bbcl_btnSkip = null;
    target.bbcl_btnClear = null;
    target.bbcl_btnFB = null;
    target.bbcl_btnLINE = null;
    target.bbcl_btnMyTVSuper = null;
    target.bbcl_textEmail = null;
    target.bbcl_textPass = null;
    target.bbcl_btnForgot = null;
    target.bbcl_imgLogo = null;
    target.webView_Frame = null;
    target.mytvWebView = null;
    target.hideButton = null;
    target.bbcl_btnInfo = null;
    target.registerText = null;
    target.registerTextLine1 = null;
    target.registerTextLine2 = null;
    target.bbcl_layoutSocialLogin = null;

    // Removing each listener drops the view's reference to the anonymous listener, which holds the
    // fragment. The holder field is then set to null.
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    btnSkipView.setOnClickListener(null);
    btnSkipView = null;
    btnClearView.setOnClickListener(null);
    btnClearView = null;
    btnFbView.setOnClickListener(null);
    btnFbView = null;
    btnLineView.setOnClickListener(null);
    btnLineView = null;
    btnMyTvSuperView.setOnClickListener(null);
    btnMyTvSuperView = null;
    btnForgotView.setOnClickListener(null);
    btnForgotView = null;
    hideButtonView.setOnClickListener(null);
    hideButtonView = null;
    btnInfoView.setOnClickListener(null);
    btnInfoView = null;
    closeMytvButtonView.setOnClickListener(null);
    closeMytvButtonView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
