package com.seltevex.bbc.bigbigchannel.Helper;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.seltevex.bbc.bigbigchannel.Service.MemberShip.Login.BBC_LoginActivity;

import hk.com.cydara.bigbigchannel.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import storage.DeviceStore;

/** The older screens' app-wide settings, read from the device store. */
public class AppConfig {

    /** Called as a screen starts; every setting here is read from the device store when asked. */
    public static void init() {
    }

    /** The language the user picked at start-up: "hk", "cn" or "en" ("hk" until one is picked). */
    public static String getLanguage(Context context) {
        String language = new DeviceStore(context).getString("language_id");
        return language == null ? "hk" : language;
    }

    public static String getDeviceHash(Context context) {
        return new DeviceStore(context).getString("BC_device_hash");
    }

    /** The watch history is kept for signed-in users only. */
    public static boolean isRecordAvailable(Context context) {
        String userType = new DeviceStore(context).getString("user_type");
        return userType != null && !userType.equals("visitor");
    }

    /** Tells a guest that this needs signing in, with the way to the sign-in screen. */
    public static void showGuestPrompt(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.guest_login_message)
                .setPositiveButton(R.string.bbc_login_login_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, BBC_LoginActivity.class));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** A blurred copy: the picture shrunk by the radius and drawn back at its size. */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius, Context context) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / radius),
                Math.max(1, bitmap.getHeight() / radius), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /** Grows a view's height to the given height over the duration (ms). */
    public static void expandView(View view, int duration, int height) {
        animateHeight(view, duration, height);
    }

    /** Shrinks a view's height to the given height over the duration (ms). */
    public static void collapseView(View view, int duration, int height) {
        animateHeight(view, duration, height);
    }

    private static void animateHeight(final View view, int duration, int height) {
        ValueAnimator animator = ValueAnimator.ofInt(view.getLayoutParams().height, height);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.start();
    }

    /** A server time ("yyyy-MM-dd HH:mm:ss") as the device's locale shows a date and time. */
    public static String formatDateTime(String datetime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(datetime);
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
        } catch (ParseException e) {
            return datetime;
        }
    }

    public static String formatDateTime(Context context, String datetime, boolean withTime) {
        return formatDate(context, datetime, withTime);
    }

    /** A server time as the device's locale shows its date, with the time when asked. */
    public static String formatDate(Context context, String datetime, boolean withTime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(datetime);
            return withTime ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date)
                    : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
        } catch (Exception e) {
            return datetime;
        }
    }
}
