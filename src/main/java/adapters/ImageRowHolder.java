/*
 * Holds one inflated image row and fills it in one call. Every list in these adapters that uses
 * pictures creates its rows here and rebinds them with bind.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.Profile.ImageLoader;

import hk.com.cydara.bigbigchannel.R;

/** A row of the older screens' lists (seltevex_image_row): a picture, a title and a line under it. */
public class ImageRowHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    public final TextView title, subtitle;

    public ImageRowHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.seltevex_image_row, parent, false));
        image = (ImageView) itemView.findViewById(R.id.row_image);
        title = (TextView) itemView.findViewById(R.id.row_title);
        subtitle = (TextView) itemView.findViewById(R.id.row_subtitle);
    }

    public void bind(String imageUrl, String titleText, String subtitleText, View.OnClickListener onClick) {
        // The picture is loaded on every bind, so a recycled row gets the new url; some callers
        // pass null.
        ImageLoader.load(imageUrl, image, true);
        title.setText(titleText);
        subtitle.setText(subtitleText);
        // Replaces the previous listener, so a recycled row never keeps the tap of the item it
        // showed before.
        itemView.setOnClickListener(onClick);
    }
}
