package com.seltevex.bbc.bigbigchannel.Service.Menu;

import androidx.fragment.app.Fragment;

/** A page that the settings screen shows in its container. */
public class ContentFragment extends Fragment {
}
