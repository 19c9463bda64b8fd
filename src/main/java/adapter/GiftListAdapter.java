/*
 * Shows each gift notice in the caller's list as one plain TextView reading "nickname content".
 * New gifts are appended at the end and announced as a single inserted row.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.Live.ChatMessage;

import java.util.List;

/** The gifts a live received, each as the notice of the viewer who sent it. */
public class GiftListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list itself, so gifts added elsewhere appear only after a notify.
     */
    private final List<ChatMessage> gifts;

    public GiftListAdapter(Context context, List<ChatMessage> gifts, boolean dark, boolean live) {
        this.gifts = gifts;
    }

    public void addGift(ChatMessage gift) {
        gifts.add(gift);
        // Only the new last index is announced, so the rows already bound are not rebound.
        notifyItemInserted(gifts.size() - 1);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One bare TextView per row, with no layout params and no view types.
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A gift from Amy with content "sent a rose" reads "Amy sent a rose".
        ChatMessage gift = gifts.get(position);
        ((TextView) holder.itemView).setText(gift.nickname + " " + gift.content);
    }
}
