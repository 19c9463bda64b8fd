/*
 * Binds each found post into a shared image row holder and turns a tap into a post request whose
 * answer goes to the host activity.
 */
package postadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltevex.bbc.bigbigchannel.Helper.ApiClient;
import com.seltevex.bbc.bigbigchannel.Helper.ApiResponseListener;

import java.util.List;

import adapters.ImageRowHolder;
import postmodel.PostItem;

/**
 * The posts that a search found; a tap asks the server for the post, whose answer opens it on the
 * screen. The header and footer rows that the search result passes are null: it shows none.
 */
public class VideoAdapter extends RecyclerView.Adapter<ImageRowHolder> {

    private final Context context;
    private final Activity activity;
    private final List<PostItem> posts;

    /**
     * header and footer are not kept.
     */
    public VideoAdapter(Context context, Activity activity, List<PostItem> posts, View header, View footer) {
        this.context = context;
        this.activity = activity;
        this.posts = posts;
    }

    @Override
    public ImageRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(ImageRowHolder holder, int position) {
        final PostItem post = posts.get(position);
        // The third line is nickname, two spaces, then view count: "amy" and "12" give "amy  12",
        // and a null field prints "null".
        holder.bind(post.postThumbnailUrl, post.postContent, post.nickname + "  " + post.viewCount,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is cast at tap time, so a host that does not implement
                        // ApiResponseListener fails with ClassCastException only when a row is
                        // tapped.
                        ApiClient.getInstance().fetchPost(context, (ApiResponseListener) activity, post.postId, true);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }
}
