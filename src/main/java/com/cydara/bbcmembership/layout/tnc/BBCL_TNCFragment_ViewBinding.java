/*
 * Binds the views of BBCL_TNCFragment's layout to its fields, attaches click handlers, and clears
 * both in unbind. Four views are bound only as fields: the background image, the web view and the
 * two text views. Five buttons are bound as both field and click target, and the back button only
 * as a click target. Every handler goes through DebouncingOnClickListener and calls the fragment
 * method of the same name. The view references kept here let unbind remove all six listeners,
 * including the one on the back button, which has no fragment field.
 */
package com.cydara.bbcmembership.layout.tnc;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydara.bbcmembership.R;

public class BBCL_TNCFragment_ViewBinding implements Unbinder {
  private BBCL_TNCFragment target;

  /**
   * One reference per view that gets a listener; the six fields match the six listeners removed in
   * unbind.
   */
  private View viewBtnMoreinfo;

  private View viewBtnOverview;

  private View viewBtnFull;

  private View viewBtnDownload;

  private View viewBtnSubmit;

  private View viewBtnBack;

  @UiThread
  public BBCL_TNCFragment_ViewBinding(final BBCL_TNCFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has another type, so a layout mismatch fails at bind time rather than at first
    // use.
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.backgroundImageView, "field 'backgroundImageView'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    // One lookup serves both the field and the click handler, and the description string names
    // both for the error message.
    view = Utils.findRequiredView(source, R.id.bbcl_btnMoreinfo, "field 'bbcl_btnMoreinfo' and method 'bbcl_btnMoreinfo'");
    // castView checks that the found view is a Button before it is assigned to the field.
    target.bbcl_btnMoreinfo = Utils.castView(view, R.id.bbcl_btnMoreinfo, "field 'bbcl_btnMoreinfo'", Button.class);
    viewBtnMoreinfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnMoreinfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbcl_btnOverview, "field 'bbcl_btnOverview' and method 'bbcl_btnOverview'");
    target.bbcl_btnOverview = Utils.castView(view, R.id.bbcl_btnOverview, "field 'bbcl_btnOverview'", Button.class);
    viewBtnOverview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnOverview();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbcl_btnFull, "field 'bbcl_btnFull' and method 'bbcl_btnFull'");
    target.bbcl_btnFull = Utils.castView(view, R.id.bbcl_btnFull, "field 'bbcl_btnFull'", Button.class);
    viewBtnFull = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnFull();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbcl_btnDownload, "field 'bbcl_btnDownload' and method 'bbcl_btnDownload'");
    target.bbcl_btnDownload = Utils.castView(view, R.id.bbcl_btnDownload, "field 'bbcl_btnDownload'", Button.class);
    viewBtnDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnDownload();
      }
    });
    view = Utils.findRequiredView(source, R.id.bbcl_btnSubmit, "field 'bbcl_btnSubmit' and method 'bbcl_btnSubmit'");
    target.bbcl_btnSubmit = Utils.castView(view, R.id.bbcl_btnSubmit, "field 'bbcl_btnSubmit'", Button.class);
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnSubmit();
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.textline = Utils.findRequiredViewAsType(source, R.id.textline, "field 'textline'", TextView.class);
    // The back button gets only a click binding and no field.
    view = Utils.findRequiredView(source, R.id.bbcl_btnBack, "method 'bbcl_btnBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bbcl_btnBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BBCL_TNCFragment target = this.target;
    // target is nulled before anything else, so a repeated unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundImageView = null;
    target.webView = null;
    target.bbcl_btnMoreinfo = null;
    target.bbcl_btnOverview = null;
    target.bbcl_btnFull = null;
    target.bbcl_btnDownload = null;
    target.bbcl_btnSubmit = null;
    target.titleText = null;
    target.textline = null;

    // Listeners are removed from the views themselves so that a view that outlives the binding no
    // longer calls into the fragment.
    viewBtnMoreinfo.setOnClickListener(null);
    viewBtnMoreinfo = null;
    viewBtnOverview.setOnClickListener(null);
    viewBtnOverview = null;
    viewBtnFull.setOnClickListener(null);
    viewBtnFull = null;
    viewBtnDownload.setOnClickListener(null);
    viewBtnDownload = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
