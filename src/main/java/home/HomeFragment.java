/*
 * A bare Fragment that sets up no view of its own here.
 */
package home;

import androidx.fragment.app.Fragment;

/** The home tab's page. It holds no list yet, so a refresh has nothing to reload. */
public class HomeFragment extends Fragment {

    public void refreshHome() {
    }
}
