/*
 * Hosts the settings screen as a container of fragments: onCreate reads an optional
 * "ChangeLanguage" flag, initViews builds a SettingFragment that carries it as the argument
 * "changeLanguage" and wires the toolbar back button, and setDefaultFragment shows that fragment
 * as the root page. Other pages are swapped in through replaceFragment, and setTitleText changes
 * the title. The toolbar back button and system back both look at the fragment manager's current
 * list: a visible SettingFragment closes the activity, and on system back a visible
 * BackNavigableFragment can take the press first through canGoBack and goBack.
 */
package com.seltevex.bbc.bigbigchannel.Service.Menu;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;

import hk.com.cydara.bigbigchannel.R;

import java.util.List;

public class BBC_Setting_Activity extends BaseActivity {

    ImageView backButton;
    TextView titleView;
    FrameLayout settingContainer;
    /**
     * Stays false unless the launching intent carries a true "ChangeLanguage" extra, and it must
     * be set before initViews builds the fragment arguments from it.
     */
    boolean changeLanguage = false;
    SettingFragment settingFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().getExtras() != null){
            changeLanguage = getIntent().getBooleanExtra("ChangeLanguage",false);
        }
        setContentView(R.layout.bbc_menu_web_page);
        // initViews must run before setDefaultFragment, because it creates the settingFragment
        // that the default transaction shows.
        initViews();
        setDefaultFragment();
    }

    private void initViews(){
        Bundle bundle = new Bundle();
        // Only a true flag is written, so otherwise the fragment receives an empty argument
        // bundle.
        if(changeLanguage){
            bundle.putBoolean("changeLanguage",changeLanguage);
        }
        settingFragment = new SettingFragment();
        settingFragment.setArguments(bundle);

        backButton = (ImageView)findViewById(R.id.back_btn);
        titleView = (TextView)findViewById(R.id.action_bar_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("Settings", "tap", "Back");
                Log.d(getClass().getSimpleName(),"getsupportFragment size () - " + getSupportFragmentManager().getFragments().size());
                for(Fragment f : getSupportFragmentManager().getFragments()){
                    Log.d(getClass().getSimpleName(),"fragment list name = " + f);
                }
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                if(fragmentList != null){
                    // Each entry in the manager's list is checked in turn: a visible
                    // SettingFragment finishes the activity, and every other entry pops one
                    // back-stack entry.
                    for(Fragment f : fragmentList){
                        if(f != null && f.isVisible() &&
                                f instanceof SettingFragment) {
                            finish();
                        }else {
                            getSupportFragmentManager().popBackStack();
                        }
                    }
                }
            }
        });
        settingContainer = (FrameLayout)findViewById(R.id.setting_container);
    }

    private void setDefaultFragment(){
        // The root page is added without a back-stack entry, so back-stack pops cannot remove it
        // and leave the container empty.
        replaceFragment(settingFragment, settingFragment.getClass().getSimpleName(), false);
    }

    public void replaceFragment(Fragment fragment, String fragmentTag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first pair animates the new page in and the old page out; the second pair is played
        // in reverse when this entry is popped.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.setting_container, fragment);
        if (addToBackStack) {
            // Only transactions placed on the back stack can be undone by popBackStack or system
            // back, and the tag names that entry.
            transaction.addToBackStack(fragmentTag);
        }
        transaction.commit();
    }

    public void setTitleText(String titleName){
        titleView.setText(titleName);
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if(fragmentList != null){
            // Scanning from the end lets the most recently added fragment decide first.
            for (int i = fragmentList.size()-1;i>=0; i--){
                if(fragmentList.get(i) != null && fragmentList.get(i).isVisible() &&
                        fragmentList.get(i) instanceof BackNavigableFragment) {
                    // A visible BackNavigableFragment handles back inside itself while canGoBack
                    // is true, and only when it can't does the activity fall back to default
                    // handling.
                    if (((BackNavigableFragment) fragmentList.get(i)).canGoBack()) {
                        ((BackNavigableFragment) fragmentList.get(i)).goBack();
                    } else {
                        super.onBackPressed();
                    }
                    break;
                }else if(fragmentList.get(i) != null && fragmentList.get(i).isVisible() &&
                        fragmentList.get(i) instanceof SettingFragment) {
                    // keeps checking the remaining fragments after finishing
                    finish();
                }else if(fragmentList.get(i) != null && fragmentList.get(i).isVisible() &&
                        fragmentList.get(i) instanceof ContentFragment) {
                    super.onBackPressed();
                    break;
                }else{
                    // An entry that is null, hidden or of any other type hands the press to
                    // default back handling and ends the scan.
                    super.onBackPressed();
                    break;
                }
            }
        }else {
            // With no fragment list, default back handling applies.
            super.onBackPressed();
        }
    }
}
