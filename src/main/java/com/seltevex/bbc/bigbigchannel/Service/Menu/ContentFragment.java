package com.seltevex.bbc.bigbigchannel.Service.Menu;

import androidx.fragment.app.Fragment;

/** A settings page that the back key simply leaves. */
public class ContentFragment extends Fragment {
}
