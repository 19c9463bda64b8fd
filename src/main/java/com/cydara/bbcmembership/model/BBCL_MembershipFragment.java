/*
 * Base fragment that stores its host activity when attached, applies the language saved on the
 * device, and offers alert and loading helpers that act on that activity. getActivity is set only
 * in onAttach, so the helpers must not run before the fragment is attached. showLoading and
 * stopLoading also cast the host to BBCL_MebershipActivity, so any other host activity throws
 * ClassCastException.
 */
package com.cydara.bbcmembership.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;

import androidx.appcompat.app.AlertDialog;

import com.cydara.bbcmembership.R;
import com.cydara.bbcmembership.components.StoreHelper;
import com.cydara.bbcmembership.layout.BBCL_MebershipActivity;

import java.util.Locale;

import me.yokeyword.fragmentation.SupportFragment;

public class BBCL_MembershipFragment extends SupportFragment {
    /**
     * Set in onAttach and used in place of the framework's activity getter by every helper below;
     * it stays null until the fragment attaches.
     */
    public Activity getActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getActivity = activity;
        // Runs during attach, so the locale is set before the fragment loads any strings.
        setDefaultLanguage();
    }

    // Maps the stored device language to a locale; anything unknown falls back to English
    protected void setDefaultLanguage() {
        Locale languageLocale = Locale.ENGLISH;

        // Each branch reads the store again. "hk" and "zh-Hant" map to CHINESE, and "cn" and
        // "zh-Hans" map to SIMPLIFIED_CHINESE. equals is called on the literal, so a missing value
        // is never dereferenced.
        if ("hk".equals(new StoreHelper(getActivity).get(Constants.StoreKeys.DEVICE_LANGUAGE))) {
            languageLocale = Locale.CHINESE;
        } else if("cn".equals(new StoreHelper(getActivity).get(Constants.StoreKeys.DEVICE_LANGUAGE))){
            languageLocale = Locale.SIMPLIFIED_CHINESE;
        } else if("zh-Hant".equals(new StoreHelper(getActivity).get(Constants.StoreKeys.DEVICE_LANGUAGE))){
            languageLocale = Locale.CHINESE;
        } else if("zh-Hans".equals(new StoreHelper(getActivity).get(Constants.StoreKeys.DEVICE_LANGUAGE))){
            languageLocale = Locale.SIMPLIFIED_CHINESE;
        }

        // Sets both the JVM default locale and the configuration of the Resources returned by
        // getResources, so later string lookups through those resources use the chosen language.
        Locale.setDefault(languageLocale);
        Configuration config = getResources().getConfiguration();
        config.setLocale(languageLocale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    public void showAlert(String message) {
        // Uses an empty title and an OK button with a null listener, which simply closes the
        // dialog. No cancel button is added because the cancel label is null.
        this.showAlert("", message, getActivity.getString(R.string.bbcl_label_ok), null, null, null);
    }
    public void showAlert(String title, String message, String buttonLabel, DialogInterface.OnClickListener onClickListener, String cancelButtonLabel, DialogInterface.OnClickListener onCancelClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonLabel, onClickListener);
        // A negative button is added only when a label is given, and its listener may be null.
        if (cancelButtonLabel != null) {
            alertDialogBuilder.setNegativeButton(cancelButtonLabel, onCancelClickListener);
        }
        // The builder is set up on the calling thread, but create and show run on the UI thread,
        // so the method can be called from a background callback. Any exception from create or
        // show is caught and ignored, and then no dialog appears.
        getActivity.runOnUiThread(() -> {
            try {
                AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();
            } catch (Exception e){
            }
        });
    }

    public void showLoading() {
        ((BBCL_MebershipActivity)getActivity).showLoading();
    }

    public void stopLoading() {
        ((BBCL_MebershipActivity)getActivity).stopLoading();
    }
}
