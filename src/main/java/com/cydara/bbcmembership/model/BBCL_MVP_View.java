/*
 * Declares what a membership view offers its presenter: starting another fragment, showing or
 * hiding a loading indicator, and showing a one-button or two-button alert.
 */
package com.cydara.bbcmembership.model;

import android.content.DialogInterface;

import me.yokeyword.fragmentation.ISupportFragment;

public interface BBCL_MVP_View<T> {
    void start(ISupportFragment fragment);
    void showLoading();
    void stopLoading();
    void showAlert(String title);
    void showAlert(String message, String title, String buttonLabel, DialogInterface.OnClickListener onClickListener, String cancelButtonLabel, DialogInterface.OnClickListener onCancelClickListener);
}
