/*
 * Shows a promo or event minisite in a WebView. onCreate requests the post by type and ID, and the
 * reply in onPostRead loads its URL through setupWebView and fills two URL lists from the same
 * data. The WebViewClient sorts each navigation: app commands, pages on the minisite host, close
 * actions that reload the last minisite page, embeds that stay in the WebView, and everything
 * else, which is handed to another app. The chrome client handles file choosers, matched to the
 * result through request code 100, and full-screen custom views, which unlock orientation while
 * they are shown.
 */
package com.seltevex.bbc.bigbigchannel.Service.minisite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BBC_Minisite_Activity extends BaseActivity implements ApiResponseListener{
    WebView webView;
    /**
     * Pending file-chooser callback; non-null only while a chooser started with request code 100
     * has not yet returned.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Groups of URL fragments; a navigation containing any of them reloads currentUrl. Null until
     * the post response is parsed.
     */
    List<List<String>> closeActionUrls ;
    /**
     * Groups of URL patterns whose pages may load inside the WebView, checked with matchesUrl;
     * null until parsed.
     */
    List<List<String>> embedUrls ;
    private String[] facebookUrls = new String[]{
            "facebook.com/sharer/sharer.php",
            "facebook.com/v2.8/plugins/error/confirm/like",
            "facebook.com/login.php",
            "facebook.com/dialog/plugin.optin",
            "facebook.com/v2.8/dialog/plugin.optin"

    };

    private String[] closePopupUrls = new String[]{
            "facebook.com/plugins/close_popup.php",
            "facebook.com/dialog/return/close",

    };
    /**
     * Last page seen on the minisite host over https, starting as the post URL; close actions
     * return here.
     */
    String currentUrl = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Code 100 pairs this result with onShowFileChooser. parseResult turns the result into the
        // Uri array, or null on cancel, and clearing the field afterwards answers the page only
        // once.
        if (requestCode == 100 && filePathCallback != null){
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode,intent));
            filePathCallback = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbc_minisite_activity);
        Bundle bundle = getIntent().getExtras();
        String postType = bundle.getString("postType");
        String postID = bundle.getString("postID");

        // Any postType other than "promos" is treated as an event. Both requests answer through
        // onPostRead.
        if(postType.equals("promos")){
            ApiClient.getInstance().readPromo(this,this,postID,true);
        }else{
            ApiClient.getInstance().readEvent(this,this,postID,true);
        }


        initViews();
    }

    @Override
    public void onBackPressed(){
        // Steps back through page history only while the WebView has focus; otherwise the activity
        // handles Back.
        if (webView.isFocused() && webView.canGoBack()){
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Must run before onPostRead, because setupWebView uses webView and the chrome client uses
     * customViewContainer.
     */
    public void initViews(){
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        webView = (WebView)findViewById(R.id.webview);
    }

    /**
     * Each element is read as a JSON array of strings. Example: an element whose text is
     * ["a\/b","c"] is cut to what lies between its first [ and first ], has its quotes removed,
     * giving a\/b,c, and is split on commas into [a\/b, c]. The backslashes stay until
     * shouldOverrideUrlLoading strips them. Each call replaces the whole list.
     */
    public void parseCloseActionUrls(JSONArray jsonArray){
        try {
            closeActionUrls = new ArrayList<List<String>>();
            for(int i=0;i < jsonArray.length(); i++){
                List<String> mArrList = new ArrayList<String>();
                String string = jsonArray.get(i).toString();
                string = string.substring(string.indexOf("[") + 1, string.indexOf("]"));
                string = string.replace("\"","");

                String arr[]  = string.split(",");

                for(int j=0;j<arr.length;j++){
                    mArrList.add(arr[j]);
                }
                closeActionUrls.add(mArrList);
            }
            Log.d(getClass().getSimpleName(),"back url mother list = "+closeActionUrls.size());
            for(int i=0;i < closeActionUrls.size(); i++){
                Log.d(getClass().getSimpleName(),"back url after = "+closeActionUrls.get(i).size());
                for(int j=0;j < closeActionUrls.get(i).size(); j++){
                    Log.d(getClass().getSimpleName(),"back url after sub = "+closeActionUrls.get(i).get(j).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same parsing as parseCloseActionUrls, filling embedUrls.
     */
    public void parseEmbedUrls(JSONArray jsonArray){
        try {
            embedUrls = new ArrayList<List<String>>();
            for(int i=0;i < jsonArray.length(); i++){
                List<String> mArrList = new ArrayList<String>();
                String string = jsonArray.get(i).toString();
                string = string.substring(string.indexOf("[") + 1, string.indexOf("]"));
                string = string.replace("\"","");

                String arr[]  = string.split(",");

                for(int j=0;j<arr.length;j++){
                    mArrList.add(arr[j]);
                }
                embedUrls.add(mArrList);
            }
            Log.d(getClass().getSimpleName(),"arr url mother list = "+embedUrls.size());
            for(int i=0;i < embedUrls.size(); i++){
                Log.d(getClass().getSimpleName(),"arr url after = "+embedUrls.get(i).size());
                for(int j=0;j < embedUrls.get(i).size(); j++){
                    Log.d(getClass().getSimpleName(),"arr url after sub = "+embedUrls.get(i).get(j).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Settings and clients are installed before loadUrl, so the first page already goes through
     * the navigation rules below.
     */
    public void setupWebView(String url){
        currentUrl = url;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Compatibility mode lets some http content load inside https pages, and third-party
            // cookies are accepted for embedded pages. Both calls are only available from Lollipop
            // on.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                Log.v("urlurl", ""+url);
                // Any URL containing the app scheme is swallowed. Only the exact close command
                // ends the activity; other commands do nothing.
                if (url.indexOf("bbcapp://") != -1){
                    if (url.equals("bbcapp://closeWebview")){
                        finish();
                    }
                    return true;
                } else if (matchesUrl(url, "https://mobileapp.bigbigchannel.com.hk") && "https".equalsIgnoreCase(Uri.parse(url).getScheme())){
                    currentUrl = url;
                }else {

                    // Close-action URLs send the page back to the last minisite URL
                    for(int i=0;closeActionUrls != null && i < closeActionUrls.size();i++){
                        for(int j=0;j < closeActionUrls.get(i).size();j++){
                            // The replaceAll turns each backslash plus the character after it into
                            // "/", so the JSON escape \/ becomes /.
                            Log.d(TAG,"urla back string array loop xxx= "+closeActionUrls.get(i).get(j).replaceAll("\\\\(.)","\\/"));
                            if (url.indexOf(closeActionUrls.get(i).get(j).replaceAll("\\\\(.)","\\/")) != -1) {
                                // A plain substring match is enough here, and the WebView reloads
                                // the last minisite page instead of the close URL.
                                webView.loadUrl(currentUrl);
                                return true;
                            }
                        }
                    }

                    // Embed URLs load inside the WebView
                    for(int i=0;embedUrls != null && i < embedUrls.size();i++){
                        for(int j=0;j < embedUrls.get(i).size();j++){
                            if (matchesUrl(url, embedUrls.get(i).get(j).replaceAll("\\\\(.)","\\/"))) {
                                return false;
                            }
                        }
                    }


                    // URLs that match no rule open in whatever app handles ACTION_VIEW. If no app
                    // can, the failure is only logged, and returning true still keeps the current
                    // page.
                    Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        view.getContext().startActivity(openURL);
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "No app can open " + url, e);
                    }
                    return true;
                }

                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams){
                // A chooser that was never answered gets null so the page is not left waiting,
                // before the new callback replaces it.
                if (BBC_Minisite_Activity.this.filePathCallback != null){
                    BBC_Minisite_Activity.this.filePathCallback.onReceiveValue(null);
                    BBC_Minisite_Activity.this.filePathCallback = null;
                }
                BBC_Minisite_Activity.this.filePathCallback = filePathCallback;
                Log.v("urlurl2",""+filePathCallback.toString());
                Log.v("urlurl3",""+fileChooserParams.getFilenameHint());
                Intent intent = fileChooserParams.createIntent();
                try{
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e){
                    // Without an app to pick files, the callback is dropped and false tells the
                    // WebView no chooser was shown.
                    BBC_Minisite_Activity.this.filePathCallback = null;
                    return false;
                }
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one custom view is shown at a time; a second request is dismissed at once
                // through its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                customView = view;
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(view);
                customViewCallback = callback;
                // While the custom view is up, the user's rotation setting applies;
                // onHideCustomView locks to portrait again.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Returns early when nothing is shown, so the callback is never told twice and
                // removeView gets no null view.
                if (customView == null)
                    return;

                // Hide the custom view.
                customView.setVisibility(View.GONE);

                // Remove the custom view from its container.
                customViewContainer.setVisibility(View.GONE);
                customViewContainer.removeView(customView);
                customViewCallback.onCustomViewHidden();

                customView = null;

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        });

        webView.loadUrl(currentUrl);
    }

    /**
     * Compares hosts case-insensitively and accepts subdomains, then requires the path and query
     * to start with the pattern's path. Example: a host m.x.y with path /p/q?k=1 against pattern
     * "x.y/p" gives patternHost x.y, which the host ends with as .x.y, and patternPath /p, a
     * prefix of /p/q?k=1, so it is true.
     */
    private static boolean matchesUrl(String url, String pattern) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // A leading scheme in the pattern is removed, so the pattern's scheme never limits the
        // match.
        String p = pattern == null ? "" : pattern.trim().replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
        // A URL without a host, or an empty pattern, never matches.
        if (host == null || p.isEmpty()) {
            return false;
        }
        int slash = p.indexOf('/');
        String patternHost = (slash == -1 ? p : p.substring(0, slash)).toLowerCase(Locale.ROOT);
        String patternPath = slash == -1 ? "" : p.substring(slash);
        host = host.toLowerCase(Locale.ROOT);
        if (patternHost.isEmpty() || !(host.equals(patternHost) || host.endsWith("." + patternHost))) {
            return false;
        }
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery();
        String pathAndQuery = query == null ? path : path + "?" + query;
        return pathAndQuery.startsWith(patternPath);
    }

    /**
     * customView is non-null exactly while a custom view sits in customViewContainer, and
     * customViewCallback belongs to it.
     */
    private View customView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    public void onPostRead(JSONObject response, String pid, String ppid) {
        try {
            // pid tells the two requests from onCreate apart; both read the same data fields.
            if(pid.equals("/posts/promos/read")){
                if (response != null && response.has("data")) {
                    // The page starts loading before the lists are parsed. Until they are set, the
                    // null checks in shouldOverrideUrlLoading skip both loops.
                    setupWebView(response.getJSONObject("data").getString("url"));
                    parseCloseActionUrls(response.getJSONObject("data").getJSONArray("fb_close_action"));
                    parseEmbedUrls(response.getJSONObject("data").getJSONArray("fb_embed"));
                }
            }else{
                if(pid.equals("/posts/events/read")){
                    if (response != null && response.has("data")) {
                        setupWebView(response.getJSONObject("data").getString("url"));
                        parseCloseActionUrls(response.getJSONObject("data").getJSONArray("fb_close_action"));
                        parseEmbedUrls(response.getJSONObject("data").getJSONArray("fb_embed"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
