/*
 * Builds a bare WebView as the fragment's view and loads the url from its arguments. The page
 * stays blank when there are no arguments or no url.
 */
package com.seltevex.bbc.bigbigchannel.Service.Cook_Book;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/** The cookbook's info tab: the recipe page at the post's cookBook_url. */
public class CookBookTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView page = new WebView(inflater.getContext());
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        page.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString("cookBook_url");
        if (url != null) {
            page.loadUrl(url);
        }
        return page;
    }
}
