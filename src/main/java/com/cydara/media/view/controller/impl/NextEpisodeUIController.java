/*
 * A panel whose root view shows the next episode's name and thumbnail and reports a tap anywhere
 * on it as NEXT_EPISODE. The host fills it with setNextEpisodeValue and shows or hides it through
 * setViewVisibility with that same event.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydara.mediaplayer.R;

/**
 * The next-episode card: the next episode's name and thumbnail; a tap asks the host for it.
 */
public class NextEpisodeUIController extends PanelUIController {

    public enum PlayerUIControllerViewEvent implements ViewEvent {
        NEXT_EPISODE
    }

    private final TextView name;
    private final ImageView thumbnail;

    public NextEpisodeUIController(Activity activity) {
        super(activity, R.layout.next_episode_controller);
        name = (TextView) controller.findViewById(R.id.next_episode_name);
        thumbnail = (ImageView) controller.findViewById(R.id.next_episode_thumbnail);
        controller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are dropped.
                if (viewEventListener != null) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.NEXT_EPISODE);
                }
            }
        });
    }

    public void setNextEpisodeValue(String episodeName, String thumbnailUrl) {
        name.setText(episodeName);
        // An empty URL keeps whatever image the view already shows; a non-empty one is loaded
        // asynchronously by Glide, tied to the view's lifecycle.
        if (!thumbnailUrl.isEmpty()) {
            Glide.with(thumbnail).load(thumbnailUrl).into(thumbnail);
        }
    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E targetEvent, int visibility) {
        // Other events are ignored, so only this card's own event toggles it.
        if (targetEvent == PlayerUIControllerViewEvent.NEXT_EPISODE) {
            controller.setVisibility(visibility);
        }
    }
}
