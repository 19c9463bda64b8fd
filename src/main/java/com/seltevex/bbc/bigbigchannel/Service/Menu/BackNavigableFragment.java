/*
 * Keeps its steps on the child fragment manager's back stack: canGoBack is true while that stack
 * holds an entry, and goBack pops the newest one.
 */
package com.seltevex.bbc.bigbigchannel.Service.Menu;

import androidx.fragment.app.Fragment;

/** A settings page with steps of its own: a back press goes to its previous step while it has one. */
public class BackNavigableFragment extends Fragment {

    public boolean canGoBack() {
        return getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    public void goBack() {
        getChildFragmentManager().popBackStack();
    }
}
