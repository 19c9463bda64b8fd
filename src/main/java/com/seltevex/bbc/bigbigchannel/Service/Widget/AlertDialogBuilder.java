/*
 * Builds the whole dialog in code at construction: a vertical layout with title, message, queue
 * info, countdown, a row of badge icons, a row of two buttons and a lone OK button, most hidden
 * until a setter or show method reveals them. The AlertDialog wraps that layout once and is
 * afterwards only shown or dismissed. Callers set texts and listeners, call setupButtons or one of
 * its aliases for the two-button form, then call show.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import hk.com.cydara.bigbigchannel.R;

/**
 * The older screens' own dialog: a title and message, and either one OK button (its listener
 * told of the tap) or two buttons that the screen labels and listens to. The live queue dialogs
 * add the waiting count and the countdown to a reserved room, the performer upgrade prompt the
 * performer badges.
 */
public class AlertDialogBuilder {

    /**
     * Called after the OK button has dismissed the dialog, with the tapped button as its view.
     */
    public interface ButtonClickListener {
        void onClick(View v);
    }

    private final AlertDialog dialog;
    private final TextView title, message, info, countdown;
    private final LinearLayout upgradeContent, buttons;
    private final Button okButton, firstButton, secondButton;
    private ButtonClickListener buttonClickListener;

    public AlertDialogBuilder(Context context) {
        this(context, false, false, false);
    }

    /** The flags show the waiting count, the countdown and the upgrade content from the start. */
    public AlertDialogBuilder(Context context, boolean waitingInfo, boolean countdownInfo, boolean upgrade) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp turned into pixels; at density 2.0 this is 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        // Title and message start hidden and appear when their setters run; the order of these
        // adds is their order on screen.
        title = add(root, new TextView(context), false);
        message = add(root, new TextView(context), false);
        info = add(root, new TextView(context), waitingInfo);
        countdown = add(root, new TextView(context), countdownInfo);
        upgradeContent = add(root, new LinearLayout(context), upgrade);
        // Both badge icons always sit in upgradeContent; only its visibility decides whether they
        // show.
        for (int badge : new int[]{R.drawable.bbc_performer_artist_icon, R.drawable.bbc_performer_kol_icon}) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(badge);
            upgradeContent.addView(icon);
        }
        buttons = add(root, new LinearLayout(context), false);
        // The two buttons start visible, but their row starts hidden, so they appear only after
        // setupButtons.
        firstButton = add(buttons, new Button(context), true);
        secondButton = add(buttons, new Button(context), true);
        // OK starts visible, so a dialog that never calls setupButtons has exactly one button.
        okButton = add(root, new Button(context), true);
        okButton.setText(R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before telling the listener, so the listener sees a closed dialog;
                // dialog is assigned at the end of the constructor, before any tap can arrive.
                dialog.dismiss();
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
            }
        });
        dialog = new AlertDialog.Builder(context).setView(root).create();
    }

    /**
     * Sets visibility and appends in one step, returning the view with its own type so it can be
     * stored directly in its field.
     */
    private static <V extends View> V add(LinearLayout parent, V view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        parent.addView(view);
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    public void setMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    /**
     * Only the OK button calls this listener; the two labelled buttons take their own listeners,
     * which do not dismiss the dialog.
     */
    public void setOnButtonClickListener(ButtonClickListener listener) {
        buttonClickListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Puts the two labelled buttons in place of the OK button. */
    public void setupButtons() {
        // Hiding OK and showing the row is all that happens; button texts and listeners stay as
        // they were set.
        okButton.setVisibility(View.GONE);
        buttons.setVisibility(View.VISIBLE);
    }

    /**
     * buildViews and showButtons only call setupButtons, so any of the three gives the same
     * result.
     */
    public void buildViews() {
        setupButtons();
    }

    public void showButtons() {
        setupButtons();
    }

    public void setFirstButtonText(String text) {
        firstButton.setText(text);
    }

    public void setSecondButtonText(String text) {
        secondButton.setText(text);
    }

    public void setFirstButtonListener(View.OnClickListener listener) {
        firstButton.setOnClickListener(listener);
    }

    public void setSecondButtonListener(View.OnClickListener listener) {
        secondButton.setOnClickListener(listener);
    }

    /**
     * Cancel is the first button and Cont the second; these four methods only forward to the
     * numbered setters.
     */
    public void setCancelText(String text) {
        setFirstButtonText(text);
    }

    public void setContText(String text) {
        setSecondButtonText(text);
    }

    public void setCancelListener(View.OnClickListener listener) {
        setFirstButtonListener(listener);
    }

    public void setContListener(View.OnClickListener listener) {
        setSecondButtonListener(listener);
    }

    /** The user's place in the live queue. */
    public void setWaitingCount(String count) {
        info.setText(count);
    }

    /**
     * Sets the text and makes it visible, while setWaitingCount alone leaves a hidden line hidden.
     */
    public void setQueueNumber(String number) {
        setWaitingCount(number);
        showWaitingInfo();
    }

    public void showWaitingInfo() {
        info.setVisibility(View.VISIBLE);
    }

    public void showCountdown() {
        countdown.setVisibility(View.VISIBLE);
    }

    /** The time left to enter a reserved room, in minutes and seconds. */
    public void setCountdown(String minutes, String seconds) {
        // Pads a one-character seconds value with a zero: ("3","7") gives 3:07 and ("12","45")
        // gives 12:45; minutes are not padded. The line shows only after showCountdown, unless the
        // constructor flag was set.
        countdown.setText(minutes + ":" + (seconds.length() < 2 ? "0" + seconds : seconds));
    }

    public void showUpgradeContent() {
        upgradeContent.setVisibility(View.VISIBLE);
    }
}
