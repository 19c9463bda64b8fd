/*
 * Shows one row per filter key in sorted order, naming the filter and the option chosen so far.
 * The choice is read from and written to DeviceStore under "filter_" plus the key, so it survives
 * between runs. A tap opens a dialog of option names; the picked option's slug is stored and the
 * list rebinds to show it.
 */
package ax;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import storage.DeviceStore;

/**
 * The search filters, one row each (country, publish date) with the choice made; a tap offers the
 * filter's options, and the one picked is kept in the device store as "filter_" + the filter's key.
 */
public class FilterAdapter extends ArrayAdapter<String> {

    /**
     * Maps each filter key to its options; the row order comes from the sorted keys, not from this
     * map.
     */
    private final HashMap<String, List<FilterOption>> filters;
    private final Activity activity;
    private final DeviceStore store;

    public FilterAdapter(Context context, HashMap<String, List<FilterOption>> filters, Activity activity) {
        // Sorting fixes the row order, since HashMap iteration order is not defined.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, sortedKeys(filters));
        this.filters = filters;
        this.activity = activity;
        store = new DeviceStore(context);
    }

    private static List<String> sortedKeys(HashMap<String, List<FilterOption>> filters) {
        List<String> keys = new ArrayList<>(filters.keySet());
        Collections.sort(keys);
        return keys;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final String key = getItem(position);
        // options must hold at least one entry, because get(0) below gives the default.
        final List<FilterOption> options = filters.get(key);
        ((TextView) view.findViewById(android.R.id.text1)).setText(key.equals("countries")
                ? R.string.filter_type_country_type : R.string.filter_type_publish_before);
        // The first option is shown unless a stored slug matches another.
        String chosen = options.get(0).name;
        final String[] names = new String[options.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = options.get(i).name;
            // For example, if "filter_countries" holds option 2's slug, text2 shows option 2's
            // name; with nothing stored, no slug matches.
            if (options.get(i).slug.equals(store.getString("filter_" + key))) {
                chosen = names[i];
            }
        }
        ((TextView) view.findViewById(android.R.id.text2)).setText(chosen);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The slug is saved before the notify, so the rebind reads the new choice
                        // from the store.
                        store.putString("filter_" + key, options.get(which).slug);
                        notifyDataSetChanged();
                    }
                }).show();
            }
        });
        return view;
    }
}
