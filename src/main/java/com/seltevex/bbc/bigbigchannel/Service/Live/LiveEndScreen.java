/*
 * Builds a one-message dialog from the figures given to the constructor. The message is a header
 * line with the post id and length, a line of viewers and likes, a line of gift total, shares and
 * bans, then one line per gift kind. The text is kept in message and written into the saved state,
 * so a dialog rebuilt through the empty constructor shows the saved text.
 */
package com.seltevex.bbc.bigbigchannel.Service.Live;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;

/** The summary that ends a performer's live: its length, viewers, likes, gifts, shares and bans. */
public class LiveEndScreen extends DialogFragment {

    private static final String KEY_SUMMARY = "summary";

    private ArrayList<GiftInfo> gifts;
    private String postId, duration, totalViewers, likes, giftCount, shares, banCount;
    private CharSequence message;

    /**
     * Needed for the framework to recreate the fragment; every figure then stays null.
     */
    public LiveEndScreen() {
    }

    public LiveEndScreen(ArrayList<GiftInfo> gifts, String postId, String duration, String totalViewers, String likes,
                         String giftCount, String shares, String banCount) {
        this.gifts = gifts;
        this.postId = postId;
        this.duration = duration;
        this.totalViewers = totalViewers;
        this.likes = likes;
        this.giftCount = giftCount;
        this.shares = shares;
        this.banCount = banCount;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StringBuilder summary = new StringBuilder()
                .append("#").append(postId).append("  ").append(duration)
                .append("\n\uD83D\uDC41 ").append(totalViewers).append("   \u2665 ").append(likes)
                .append("\n\uD83C\uDF81 ").append(giftCount).append("   \u21AA ").append(shares).append("   \u26D4 ").append(banCount);
        // A null list leaves the per-gift lines out; a gift with id g and count 3 adds a line
        // ending "g ×3".
        if (gifts != null) {
            for (GiftInfo gift : gifts) {
                summary.append("\n\uD83C\uDF81 ").append(gift.giftId).append(" \u00d7").append(gift.count);
            }
        }
        // The saved text is used only when postId is null and saved state exists, as after
        // recreation through the empty constructor; otherwise the freshly built summary wins.
        message = postId == null && savedInstanceState != null
                ? savedInstanceState.getCharSequence(KEY_SUMMARY) : summary.toString();
        return new AlertDialog.Builder(requireContext()).setMessage(message).setPositiveButton(R.string.ok, null).create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whichever text the dialog showed, so a second recreation still has it.
        outState.putCharSequence(KEY_SUMMARY, message);
    }
}
