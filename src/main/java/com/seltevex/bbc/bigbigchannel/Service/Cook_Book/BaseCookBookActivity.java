/*
 * Base activity for the cookbook screens. onCreate reads the token and the intent's post id, then
 * builds the report confirmation dialog once. Confirming sends a report for the post, and a reply
 * carrying data triggers the subclass hooks. Any dismissal is forwarded to whatever
 * dismissListener holds at that moment.
 */
package com.seltevex.bbc.bigbigchannel.Service.Cook_Book;

import android.content.DialogInterface;
import android.os.Bundle;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.Profile.ImageLoader;

import androidx.appcompat.app.AlertDialog;
import hk.com.cydara.bigbigchannel.R;

import org.json.JSONObject;

/**
 * The cookbook screens' base: the post they show, the user's token, and the report dialog, whose
 * confirmation reports the post and then lets the screen show its own notice.
 */
public class BaseCookBookActivity extends BaseActivity {

    protected String postId, jsonResponse, authToken, contentId, reportPostId;
    protected ImageLoader imageLoader = new ImageLoader();
    protected DialogInterface.OnDismissListener dismissListener;
    protected AlertDialog reportDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authToken = getToken();
        // May be null when the intent has no post_id extra.
        contentId = getIntent().getStringExtra("post_id");
        // Runs before the dialog is built, so a subclass can set dismissListener early. The dialog
        // reads the field only when it is dismissed, so later changes still take effect.
        initDismissListener();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.report_confirm)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApiClient.getInstance().reportPost(BaseCookBookActivity.this, new ApiResponseListener() {
                            @Override
                            public void onResponse(JSONObject response, String endpoint, String errorMessage) {
                                if (response != null && response.has("data")) {
                                    // Only a reply with a data key counts, and onReportSuccess
                                    // runs before showReportDialog. Any other reply, or a failure,
                                    // shows nothing.
                                    onReportSuccess();
                                    showReportDialog();
                                }
                            }
                        }, "post", postId != null ? postId : reportPostId, true);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                        }
                    }
                });
        reportDialog = builder.create();
    }

    public void readIntentExtras() {
    }

    /**
     * These hooks are package-private, so only subclasses in this package can override them;
     * elsewhere they stay empty.
     */
    void onReportSuccess() {
    }

    void initDismissListener() {
    }

    void showReportDialog() {
    }
}
