/*
 * A bare fragment whose one hook, refreshMessages, ignores fromTop and returns at once.
 */
package com.seltevex.bbc.bigbigchannel.Service.Message;

import androidx.fragment.app.Fragment;

/** The messages tab's page. It holds no list yet, so a refresh has nothing to reload. */
public class MessageFragment extends Fragment {

    public void refreshMessages(boolean fromTop) {
    }
}
