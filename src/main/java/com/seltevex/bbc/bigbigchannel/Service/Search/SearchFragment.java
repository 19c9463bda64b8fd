package com.seltevex.bbc.bigbigchannel.Service.Search;

import androidx.fragment.app.Fragment;

/** The search tab's page. */
public class SearchFragment extends Fragment {
}
