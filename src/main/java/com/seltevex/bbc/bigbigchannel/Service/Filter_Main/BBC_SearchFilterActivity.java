/*
 * Shows a list of search filter choices fetched from the server. On creation the activity wires
 * its views and sends the filter-types request, passing itself as the response listener.
 * onApiResponse then rebuilds filterMap from the reply, with one option list per category that
 * each start with a shared "all" option, and hands the map to a new FilterAdapter for the
 * ListView. An error reply shows a dialog instead, and the back button closes the screen.
 */
package com.seltevex.bbc.bigbigchannel.Service.Filter_Main;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;
import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Helper.Analytics;
import com.seltevex.bbc.bigbigchannel.Service.Widget.AlertDialogBuilder;

import ax.FilterAdapter;
import ax.FilterOption;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BBC_SearchFilterActivity extends BaseActivity implements ApiResponseListener {

    //region ## Field
    ImageView backButton;
    ListView categoryList;
    FilterAdapter adapter;
    /**
     * Shared first entry of every option list, holding an empty value and the localized all_filter
     * label.
     */
    FilterOption allOption;

//endregion

    //region ## Override ##
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbc_main_filter_page);
        Analytics.logScreen("Filter");
        setupViews();
    }

    //endregion

//region ## Private ##

    HashMap<String, List<FilterOption>> filterMap = new HashMap<String, List<FilterOption>>();

    private void setupViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        categoryList = (ListView) findViewById(R.id.catagory_type_list);
        categoryList.setDivider(null);

        // The request goes out before allOption is built below. Both load methods put allOption
        // first in their lists, so it must already be set when onApiResponse parses the reply.
        fetchFilterData();
        String filterString = getResources().getString(R.string.all_filter);
        allOption = new FilterOption("", filterString);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Filter", "tap", "BackToHome");
                finish();
            }
        });
    }

    private void fetchFilterData() {
        // The activity is passed twice; as the ApiResponseListener it receives the reply in
        // onApiResponse, together with the stored access token.
        ApiClient.getInstance().fetchFilters(this, this, getAccessToken());
    }

    @Override
    public void onApiResponse(JSONObject apiResponse, String endPoint, String RequestName) {
        try {
            // Replies for any other endpoint are ignored, and so is a null reply.
            if (endPoint.equals("/posts/filter/types")) {

                if (apiResponse != null) {
                    //set filter Result.
                    if (apiResponse.has("error")) {
                        // The error object must carry name and message strings, which become the
                        // dialog title and text. The list and its adapter are left as they were.
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
                        alertDialogBuilder.setTitle(apiResponse.getJSONObject("error").getString("name"));
                        alertDialogBuilder.setMessage(apiResponse.getJSONObject("error").getString("message"));
                        alertDialogBuilder.show();
                        return;
                    } else {
                        // A fresh map for each successful reply, so lists from an earlier reply
                        // never linger.
                        filterMap = new HashMap<String, List<FilterOption>>();
                        Log.d(this.getClass().getSimpleName(), "api request success result = " + apiResponse.toString());
                        JSONObject dataResult = apiResponse.getJSONObject("data");
                        JSONArray countriesArray = dataResult.getJSONArray("countries");
                        // "countries" and "publish_before" are the map keys the adapter receives.
                        loadCountries(countriesArray, "countries");
                        JSONArray orderArray = dataResult.getJSONArray("publish_before");
                        loadPublishBefore(orderArray, "publish_before");

                        // The adapter is replaced, not updated, each time a good reply arrives.
                        adapter = new FilterAdapter(this, filterMap, this);
                        categoryList.setAdapter(adapter);
                    }
                }
            }
        } catch (Exception ex) {
            // Any JSON error, such as a missing data object or array, ends parsing with only a
            // stack trace. In that case no adapter is set for this reply.
            ex.printStackTrace();
        }
    }

    /**
     * Builds the all option followed by one option per array entry, taking the value from
     * country_slug and the label from country_name. For example, two countries give a list of
     * three. The list is stored under key only after the loop, so one bad entry drops the whole
     * category.
     */
    private void loadCountries(JSONArray dataArray, String key) {
        try {
            List<FilterOption> optionList = new ArrayList<FilterOption>();
            optionList.add(allOption);

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject tempJSON = dataArray.getJSONObject(i);
                FilterOption option = new FilterOption(tempJSON.getString("country_slug"), tempJSON.getString("country_name"));
                optionList.add(option);
            }
            filterMap.put(key, optionList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors loadCountries but reads publish_before_slug and publish_before_name. An empty array
     * still yields a list holding only the all option.
     */
    private void loadPublishBefore(JSONArray dataArray, String key) {
        try {
            List<FilterOption> optionList = new ArrayList<FilterOption>();
            optionList.add(allOption);

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject tempJSON = dataArray.getJSONObject(i);
                FilterOption option = new FilterOption(tempJSON.getString("publish_before_slug"), tempJSON.getString("publish_before_name"));
                optionList.add(option);
            }
            filterMap.put(key, optionList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion
}
