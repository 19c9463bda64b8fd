/*
 * Builds its layout in code, a title line above a VideoView, and plays one stream chosen from the
 * intent extras. Of the extras listed, only four are read here.
 */
package com.seltevex.bbc.bigbigchannel.Service.Live;

import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.seltevex.bbc.bigbigchannel.Common.BaseActivity;

/**
 * A post's viewer: the performer's nickname and post text over the post's current stream. It
 * takes the extras that the lists pass (downStream1/2, currentStream, userNickname, userStatus,
 * userIcon, chatSecret, follow_status, user_id, post_type, post_id, iis).
 */
public class BBC_View_broadcast_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(extras.getString("userNickname") + "\n" + extras.getString("userStatus"));
        root.addView(title);
        VideoView video = new VideoView(this);
        root.addView(video);
        setContentView(root);
        String stream = extras.getString("currentStream");
        // A missing or empty currentStream falls back to downStream1, and downStream2 is never
        // read.
        video.setVideoURI(Uri.parse(stream == null || stream.isEmpty() ? extras.getString("downStream1") : stream));
        // start may be called before the stream is prepared, and VideoView begins playing once it
        // is.
        video.start();
    }
}
