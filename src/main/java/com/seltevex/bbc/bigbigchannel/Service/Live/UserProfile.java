/*
 * Keeps five of the performer's values and shows them in a dialog titled with the nickname: the
 * description, then hearts received, follow counts and badge on one line, with an OK button. The
 * host can close it through stop.
 */
package com.seltevex.bbc.bigbigchannel.Service.Live;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import hk.com.cydara.bigbigchannel.R;

/** The quick profile of a post's performer, shown over the video. */
public class UserProfile extends DialogFragment {

    private final String nickname, description, heartsReceived, followCounts, badge;

    /**
     * Of the thirteen arguments only nickname, description, heartsReceived, followCounts and badge
     * are stored; the rest never reach the dialog.
     */
    public UserProfile(String userType, String userId, String nickname, String description, String imageUrl,
                       boolean fromLive, String heartsReceived, String followStatus, String backgroundUrl,
                       String postType, boolean self, String badge, String followCounts) {
        this.nickname = nickname;
        this.description = description;
        this.heartsReceived = heartsReceived;
        this.followCounts = followCounts;
        this.badge = badge;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null value appears as the text "null" in the message, as string concatenation gives.
        return new AlertDialog.Builder(requireContext()).setTitle(nickname)
                .setMessage(description + "\n\u2665 " + heartsReceived + "   \uD83D\uDC64 " + followCounts + "   " + badge)
                .setPositiveButton(R.string.ok, null).create();
    }

    /**
     * Does nothing when no dialog is showing; dismissAllowingStateLoss lets the host close it even
     * after its state is saved.
     */
    public void stop() {
        if (getDialog() != null && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }
}
