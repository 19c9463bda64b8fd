/*
 * Shows a performer's quick profile in a plain alert. The title is the nickname, and the message
 * joins the description, hearts received, follow count and badge. The constructor keeps five of
 * its values in the arguments bundle, which the system keeps when it rebuilds the dialog through
 * the no-argument constructor.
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

    /** The system's form, which recreates the dialog from its arguments. */
    public UserProfile() {
    }

    public UserProfile(String userType, String userId, String nickname, String description, String imageUrl,
                       boolean fromLive, String heartsReceived, String followStatus, String backgroundUrl,
                       String postType, boolean self, String badge, String followCounts) {
        // The arguments are all the dialog reads, so they must hold every value it shows.
        Bundle arguments = new Bundle();
        arguments.putString("nickname", nickname);
        arguments.putString("description", description);
        arguments.putString("heartsReceived", heartsReceived);
        arguments.putString("followCounts", followCounts);
        arguments.putString("badge", badge);
        setArguments(arguments);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = requireArguments();
        // Joins the values by string concatenation, so a missing argument shows as "null". The
        // description comes first, then a new line with the heart sign, the hearts count, the
        // follow icon and count, and the badge.
        return new AlertDialog.Builder(requireContext()).setTitle(arguments.getString("nickname"))
                .setMessage(arguments.getString("description") + "\n\u2665 " + arguments.getString("heartsReceived")
                        + "   \uD83D\uDC64 " + arguments.getString("followCounts") + "   " + arguments.getString("badge"))
                .setPositiveButton(R.string.ok, null).create();
    }

    /**
     * Closes the dialog only while it shows. dismissAllowingStateLoss keeps this from throwing
     * after the state is saved.
     */
    public void stop() {
        if (getDialog() != null && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }
}
