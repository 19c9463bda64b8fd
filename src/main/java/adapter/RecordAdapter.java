/*
 * Shows redeem records in the platform's two-line list item, with date and amount on the first
 * line and status on the second. ArrayAdapter holds the records and handles recycling; getView
 * only replaces the texts.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seltevex.bbc.bigbigchannel.Service.Profile.BBC_MyDiamond_Activty.RedeemRecord;

import java.util.List;

/** The diamond redeem history: date and amount, and the request's status under them. */
public class RecordAdapter extends ArrayAdapter<RedeemRecord> {

    public RecordAdapter(Context context, List<RedeemRecord> records) {
        // text1 is given as the field ArrayAdapter fills from toString, which getView then
        // overwrites.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, records);
    }

    /** Empties the list, to be loaded again from its first page. */
    public void refresh() {
        // ArrayAdapter.clear also notifies the list by default, so the rows vanish at once.
        clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the row and fills text1, so both texts are overwritten
        // on every call.
        View view = super.getView(position, convertView, parent);
        RedeemRecord record = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(record.date + "  " + record.amount);
        ((TextView) view.findViewById(android.R.id.text2)).setText(record.status);
        return view;
    }
}
