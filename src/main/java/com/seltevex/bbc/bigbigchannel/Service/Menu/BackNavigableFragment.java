package com.seltevex.bbc.bigbigchannel.Service.Menu;

import androidx.fragment.app.Fragment;

/** A settings page with pages of its own, that the back key steps through before leaving it. */
public class BackNavigableFragment extends Fragment {

    public boolean canGoBack() {
        return getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    public void goBack() {
        getChildFragmentManager().popBackStack();
    }
}
