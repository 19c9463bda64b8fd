/*
 * Inflates the settings layout and wires its three buttons: two open BBC_setting_Update_Activity
 * with different title extras, and the third shows a list of languages. Choosing a language stores
 * its code under language_id in the DeviceStore, reading the names and the codes from two resource
 * arrays side by side. A changeLanguage argument set to true shows the list as soon as the view is
 * created.
 */
package com.seltevex.bbc.bigbigchannel.Service.Menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import hk.com.cydara.bigbigchannel.R;

import androidx.appcompat.app.AlertDialog;
import storage.DeviceStore;

/**
 * The settings: change the password or the mobile number (BBC_setting_Update_Activity, told which
 * by its title), and the language, whose choice opens at once when asked to (changeLanguage).
 */
public class SettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.seltevex_setting_fragment, container, false);
        view.findViewById(R.id.setting_change_pwd_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUpdate(R.string.setting_change_pwd);
            }
        });
        view.findViewById(R.id.setting_change_mobile_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUpdate(R.string.register_phone_number_hint);
            }
        });
        view.findViewById(R.id.setting_language_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLanguage();
            }
        });
        // Runs inside onCreateView, so the dialog appears as the page first opens; a missing
        // bundle or a false flag skips it.
        if (getArguments() != null && getArguments().getBoolean("changeLanguage")) {
            chooseLanguage();
        }
        return view;
    }

    /**
     * The title goes over as resolved text, not as a resource id, so the receiving screen compares
     * strings.
     */
    private void openUpdate(int title) {
        startActivity(new Intent(getActivity(), BBC_setting_Update_Activity.class).putExtra("title", getString(title)));
    }

    private void chooseLanguage() {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.plaese_select_language)
                .setItems(R.array.language_list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped row's index picks the code at the same position in
                        // language_code_list, so both arrays must list languages in the same
                        // order; tapping the second name stores the second code. Only the stored
                        // value changes here; nothing in this method reloads the screen.
                        new DeviceStore(getActivity()).putString("language_id",
                                getResources().getStringArray(R.array.language_code_list)[which]);
                    }
                }).show();
    }
}
