package ax;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The search filters: each category's options in a row, one of them chosen. */
public class FilterAdapter extends BaseAdapter {

    private final List<String> categories;
    private final HashMap<String, List<FilterOption>> options;
    private final HashMap<String, FilterOption> chosen = new HashMap<>();

    public FilterAdapter(Context context, HashMap<String, List<FilterOption>> options, Activity activity) {
        this.options = options;
        categories = new ArrayList<>(options.keySet());
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public List<FilterOption> getItem(int position) {
        return options.get(categories.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String category = categories.get(position);
        ViewGroup row = new android.widget.LinearLayout(parent.getContext());
        for (final FilterOption option : getItem(position)) {
            TextView choice = new TextView(parent.getContext());
            choice.setPadding(16, 8, 16, 8);
            choice.setText(option.name);
            choice.setSelected(option == chosen.get(category));
            choice.setOnClickListener(v -> {
                chosen.put(category, option);
                notifyDataSetChanged();
            });
            row.addView(choice);
        }
        return row;
    }
}
