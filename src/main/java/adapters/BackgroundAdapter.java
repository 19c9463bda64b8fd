/*
 * Builds a grid with one more tile than there are backgrounds: position 0 is the camera tile, and
 * position n shows items.get(n - 1). The camera tile offers a capture or a gallery pick, whose
 * result returns to the activity through startActivityForResult. Choosing a background updates
 * selectedId, rebinds every tile so only that one is highlighted, previews it on the screen and
 * sends the choice to the server. The activity must be both the background screen and an
 * ApiResponseListener.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;
import com.seltevex.bbc.bigbigchannel.Service.Profile.BBC_Profile_change_Background_activity;
import com.seltevex.bbc.bigbigchannel.Service.Profile.BBC_Profile_change_Background_activity.BackgroundItem;

import hk.com.cydara.bigbigchannel.R;

import java.util.List;

/**
 * The profile backgrounds to choose from, after a first tile that takes a new one from the camera
 * (request 2) or the gallery (request 4). Choosing one shows it and makes it the profile's.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<ImageRowHolder> {

    private final Context context;
    private final Activity activity;
    private final List<BackgroundItem> items;
    /**
     * The id of the highlighted background; a tap changes it, and it may start as null, which
     * highlights nothing.
     */
    private String selectedId;

    public BackgroundAdapter(Context context, Activity activity, List<BackgroundItem> items, String selectedId) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.selectedId = selectedId;
    }

    @Override
    public ImageRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(ImageRowHolder holder, int position) {
        // Position 0 is always the camera tile, even when items is empty.
        if (position == 0) {
            holder.bind(null, null, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries come from R.array.tool_list, and which 0 picks the camera while any
                    // other index picks the gallery.
                    new AlertDialog.Builder(context).setItems(R.array.tool_list,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.startActivityForResult(which == 0 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                            : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                                            which == 0 ? 2 : 4);
                                }
                            }).show();
                }
            });
            // The drawable is set after bind, so the camera icon replaces whatever bind put in the
            // image view.
            holder.image.setImageResource(R.drawable.seltevex_btn_camera);
            // Clears any highlight a recycled background tile might carry.
            holder.itemView.setBackgroundColor(0);
            return;
        }
        // Undoes the camera tile's offset, so position 3 shows items.get(2).
        final BackgroundItem item = items.get(position - 1);
        holder.bind(item.url, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedId is changed before the notify, so the full rebind moves the highlight
                // to this tile.
                selectedId = item.id;
                notifyDataSetChanged();
                ((BBC_Profile_change_Background_activity) activity).showBackground(item.url);
                ApiClient.getInstance().updateBackground(context, (ApiResponseListener) activity, item.id);
            }
        });
        // Compares by id; a null selectedId matches no tile, because equals(null) is false.
        holder.itemView.setBackgroundColor(item.id.equals(selectedId)
                ? ContextCompat.getColor(context, R.color.seltevex_row_selected) : 0);
    }

    @Override
    public int getItemCount() {
        // Always one more than the list, so an empty list still shows the camera tile.
        return items.size() + 1;
    }
}
