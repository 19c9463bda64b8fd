/*
 * Shows the end-of-video recommendations as an alert over the video page. Each row shows a post's
 * nickname and content. A row tap opens that post through BaseActivity.openPost, and the two
 * buttons call back into BBC_Vod_Page to replay or to end. The posts and the post id travel in the
 * arguments bundle, so the dialog can be rebuilt through the no-argument constructor. dismissed
 * turns true once the dialog goes away, and stop closes it if it still shows.
 */
package com.seltevex.bbc.bigbigchannel.Service.Live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;

import hk.com.cydara.bigbigchannel.R;
import model.PostItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts recommended when a video ends: a tap opens one; the video can be played again, or
 * closed, which ends the page.
 */
public class PostRecommendations extends DialogFragment {

    /**
     * These fields are filled in onCreateDialog from the arguments, not by the constructor, so
     * they are set again after the dialog is rebuilt.
     */
    private List<PostItem> posts;
    private String postId;
    private boolean dismissed;

    /** The system's form, which recreates the dialog from its arguments. */
    public PostRecommendations() {
    }

    public PostRecommendations(List<PostItem> posts, String postId) {
        Bundle arguments = new Bundle();
        // The list is copied into an ArrayList because a Bundle needs a Serializable value, and
        // the List interface is not one.
        arguments.putSerializable("posts", new ArrayList<>(posts));
        arguments.putString("postId", postId);
        setArguments(arguments);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast is unchecked: a list holding anything but PostItem fails only later, at
        // posts.get(i).
        posts = (List<PostItem>) requireArguments().getSerializable("posts");
        postId = requireArguments().getString("postId");
        // One title per post, in list order. For example, nickname "x" and content "y" give the
        // row "x: y".
        String[] titles = new String[posts.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = posts.get(i).nickname + ": " + posts.get(i).content;
        }
        // The host must be a BBC_Vod_Page; any other activity throws ClassCastException here.
        final BBC_Vod_Page page = (BBC_Vod_Page) requireActivity();
        return new AlertDialog.Builder(page)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    // which is the tapped row's index, and it matches the index in posts because
                    // the titles were built in the same order.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((BaseActivity) page).openPost(posts.get(which).postId, null, page);
                    }
                })
                .setPositiveButton(R.string.video_replay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Replay and close both pass the post id of the video that just ended, not
                        // a recommended one.
                        page.onLiveRestart(postId);
                    }
                })
                .setNegativeButton(R.string.video_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        page.onLiveEnded(postId);
                    }
                })
                .create();
    }

    public boolean isDismissed() {
        return dismissed;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Set on any dismissal, including a button tap, back press or stop. It is never reset.
        dismissed = true;
    }

    public void stop() {
        // dismissAllowingStateLoss also works after the activity saved its state, when plain
        // dismiss would throw.
        if (getDialog() != null && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }
}
