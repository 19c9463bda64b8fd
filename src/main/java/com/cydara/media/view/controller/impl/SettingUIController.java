/*
 * Settings panel that shows the current quality, audio and subtitle labels. Each label and the
 * Done button send their clicks to this class, which turns a tap into a
 * PlayerUIControllerViewEvent for the host's listener. The host fills the labels through the
 * setters and opens or closes the panel through setViewStatus. The same events, passed to
 * setViewVisibility, hide or show single rows.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.mediaplayer.R;

/**
 * The settings panel: the chosen quality, audio (dubbing) and subtitle; a tap on one asks the
 * host for its choices, and Done closes the panel.
 */
public class SettingUIController extends PanelUIController implements View.OnClickListener {

    /**
     * These constants serve both as the events sent out on a tap and as the keys that
     * setViewVisibility uses to pick a row.
     */
    public enum PlayerUIControllerViewEvent implements ViewEvent {
        DONE, QUALITY, AUDIO, SUBTITLE
    }

    private final TextView quality;
    private final TextView audio;
    private final TextView subtitle;
    private final View done;

    public SettingUIController(Activity activity) {
        super(activity, R.layout.setting_controller);
        quality = (TextView) controller.findViewById(R.id.setting_quality);
        audio = (TextView) controller.findViewById(R.id.setting_audio);
        subtitle = (TextView) controller.findViewById(R.id.setting_subtitle);
        done = controller.findViewById(R.id.setting_done);
        // One listener serves all four views; onClick tells them apart by comparing identity with
        // these fields.
        for (View view : new View[] {quality, audio, subtitle, done}) {
            view.setOnClickListener(this);
        }
    }

    /**
     * The arguments go in the order quality, dubbing, subtitle, and each one simply replaces its
     * label's text.
     */
    public void setSettingValue(String quality, String dubbing, String subtitle) {
        setQuality(quality);
        setAudio(dubbing);
        setSubtitle(subtitle);
    }

    public void setQuality(String value) {
        quality.setText(value);
    }

    public void setAudio(String value) {
        audio.setText(value);
    }

    public void setSubtitle(String value) {
        subtitle.setText(value);
    }

    public boolean isShowing() {
        return shown();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every tap is ignored, Done included, so the panel stays open until
        // the host hides it.
        if (viewEventListener == null) {
            return;
        }
        if (v == quality) {
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.QUALITY);
        } else if (v == audio) {
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.AUDIO);
        } else if (v == subtitle) {
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SUBTITLE);
        } else if (v == done) {
            // The panel hides before the event goes out, so a listener that checks isShowing()
            // while handling DONE already sees false.
            hide();
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.DONE);
        }
    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E targetEvent, int visibility) {
        // Events are matched by identity against this enum's constants; a ViewEvent of any other
        // type changes nothing.
        if (targetEvent == PlayerUIControllerViewEvent.QUALITY) {
            quality.setVisibility(visibility);
        } else if (targetEvent == PlayerUIControllerViewEvent.AUDIO) {
            audio.setVisibility(visibility);
        } else if (targetEvent == PlayerUIControllerViewEvent.SUBTITLE) {
            subtitle.setVisibility(visibility);
        } else if (targetEvent == PlayerUIControllerViewEvent.DONE) {
            done.setVisibility(visibility);
        }
    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {
        // The component argument is not read. Only the two setting statuses act, and any other
        // status leaves the panel as it is.
        if (status == DisplayStatus.SHOW_SETTING) {
            show();
        } else if (status == DisplayStatus.HIDE_SETTING) {
            hide();
        }
    }
}
