/*
 * Fills each coin-pack row from a VirtualCoin, with the pack's name and coin count as the title
 * and its currency and price as the subtitle.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seltevex.bbc.bigbigchannel.Service.Profile.BBC_MyCoins_Activty.VirtualCoin;

import hk.com.cydara.bigbigchannel.R;

import java.util.List;

/** The coin packs on sale: each pack's name, and its price on its buy button. */
public class CoinsAdapter extends ArrayAdapter<VirtualCoin> {

    public CoinsAdapter(Context context, List<VirtualCoin> coins) {
        super(context, R.layout.seltevex_coin_row, coins);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and inflation happens only without one; both texts are set on
        // every call, so no earlier pack's text stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.seltevex_coin_row, parent, false);
        // For example, a pack named Gold worth 100 coins at price 8 in USD reads "Gold (100)" over
        // "USD 8".
        VirtualCoin coin = getItem(position);
        ((TextView) view.findViewById(R.id.row_title)).setText(coin.name + " (" + coin.coinsValue + ")");
        ((TextView) view.findViewById(R.id.row_subtitle)).setText(coin.currency + " " + coin.price);
        return view;
    }
}
