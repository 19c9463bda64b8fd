/*
 * Adapts one shared list to two kinds of chat screen: the live screen's ChatMessage items and the
 * message screen's ChatMessage items. The list is never copied, and binding tells the two kinds
 * apart with instanceof. A loading flag adds one extra row at position 0, and every message index
 * shifts by one while it is set. Tapping a viewer's message opens moderation, but only when the
 * adapter was built for the broadcast screen.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Service.Live.BBC_Broadcast_activity;
import com.seltevex.bbc.bigbigchannel.Service.Live.ChatMessage;

import hk.com.cydara.bigbigchannel.R;

import java.util.List;

/**
 * The chat list of a live (its viewers' messages and notices) and of a one-to-one conversation
 * (the messages under their date headers, one's own to the right). The list is the screen's own:
 * the screen may change it and then notify.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's own list, viewed as Object so that one field can hold either message type;
     * adding through the adapter also changes the caller's list.
     */
    private final List<Object> items;
    private boolean loading, systemConversation;
    private Activity performerLive;

    @SuppressWarnings("unchecked")
    public ChatAdapter(Context context, List<ChatMessage> messages, Activity activity, boolean dark, boolean live) {
        // Going through List<?> is needed because List<ChatMessage> cannot be cast straight to
        // List<Object>; the result is the same list object.
        items = (List<Object>) (List<?>) messages;
        // performerLive stays null for every other activity, and a null value turns off
        // tap-to-moderate in onBindViewHolder.
        if (activity instanceof BBC_Broadcast_activity) {
            performerLive = activity;
        }
    }

    @SuppressWarnings("unchecked")
    public ChatAdapter(Context context, List<com.seltevex.bbc.bigbigchannel.Service.Message.ChatMessage> messages, Activity activity) {
        items = (List<Object>) (List<?>) messages;
    }

    public void addMessage(ChatMessage message) {
        items.add(message);
        notifyDataSetChanged();
    }

    public void addMessage(int position, com.seltevex.bbc.bigbigchannel.Service.Message.ChatMessage message) {
        // Any insert ends the loading row, because the awaited messages have arrived.
        loading = false;
        items.add(position, message);
        notifyDataSetChanged();
    }

    public void appendMessage(com.seltevex.bbc.bigbigchannel.Service.Message.ChatMessage message) {
        // Inserting at index size appends, and like every insert it clears the loading flag.
        addMessage(items.size(), message);
    }

    /** Shows a loading row above the messages until the older page arrives. */
    public void showLoading() {
        loading = true;
        notifyDataSetChanged();
    }

    /** A system conversation's messages are notices from the app, shown centred. */
    public void setSystemConversation(boolean systemConversation) {
        this.systemConversation = systemConversation;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // While loading, one row is added for the loader, so 5 messages give 6 rows.
        return items.size() + (loading ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is a plain full-width TextView built in code, so there is only one view type.
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView row = (TextView) holder.itemView;
        // Gravity is reset first because a recycled row may still carry centred or end gravity
        // from an earlier bind.
        row.setGravity(Gravity.START);
        if (loading && position == 0) {
            row.setText("\u2026");
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            return;
        }
        // While loading, row 0 is the loader, so position 3 shows items.get(2).
        Object item = items.get(loading ? position - 1 : position);
        // Removes any moderation listener left over from the row's earlier bind.
        row.setOnClickListener(null);
        if (item instanceof ChatMessage) {
            final ChatMessage message = (ChatMessage) item;
            // MESSAGE items read "nickname: content"; every other type, such as a notice, reads
            // "nickname content".
            row.setText(message.type == ChatMessage.MESSAGE ? message.nickname + ": " + message.content
                    : message.nickname + " " + message.content);
            if (performerLive != null && message.type == ChatMessage.MESSAGE) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moderate(message.senderId);
                    }
                });
            }
        } else {
            com.seltevex.bbc.bigbigchannel.Service.Message.ChatMessage message =
                    (com.seltevex.bbc.bigbigchannel.Service.Message.ChatMessage) item;
            row.setText(message.isHeader ? message.displayDate : message.content);
            // Headers and system-conversation messages are centred; otherwise isSelf equal to "1"
            // goes to the end side, and any other value, null included, goes to the start.
            row.setGravity(message.isHeader || systemConversation ? Gravity.CENTER_HORIZONTAL
                    : "1".equals(message.isSelf) ? Gravity.END : Gravity.START);
        }
    }

    /** The performer removes a viewer's messages from the live's chat, or bans the viewer. */
    private void moderate(final String senderId) {
        // This cast holds because performerLive is only ever assigned a BBC_Broadcast_activity.
        final BBC_Broadcast_activity live = (BBC_Broadcast_activity) performerLive;
        new AlertDialog.Builder(live).setItems(new String[]{live.getString(R.string.chat_remove_message),
                live.getString(R.string.chat_ban_user)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which follows the order of the two strings: 0 removes the messages, and 1 bans
                // the viewer.
                if (which == 0) {
                    live.removeMessage(senderId);
                } else {
                    live.sendBanMessage(senderId);
                }
            }
        }).show();
    }
}
