/*
 * A panel, shown as soon as it is created, whose four buttons map to the four view events by
 * position. BUTTONS and the enum must therefore list them in the same order. Clicks reach the
 * listener as the matching event, and setViewVisibility uses the same index to find a button. A
 * text line shows the DVR length and the latency, and showInfo rebuilds it whenever either value
 * changes.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.mediaplayer.R;

/**
 * The Octoshape player's controller: full screen, learn more, setting and close go to its
 * listener, and it shows the stream's latency and DVR length as Octoshape reports them.
 */
public class OctoshapePlayerUIController extends PanelUIController implements View.OnClickListener {

    public enum PlayerUIControllerViewEvent implements ViewEvent {
        FULL_SCREEN, LEARN_MORE, SETTING, CLOSE
    }

    /**
     * Order matters: index i holds the id of the button for
     * PlayerUIControllerViewEvent.values()[i].
     */
    private static final int[] BUTTONS = {R.id.fullscreen, R.id.learn_more, R.id.setting, R.id.close};

    private final TextView info;
    private long osaDuration;
    /**
     * -1 means no latency is known and hides that part; 0 is a real latency and is shown.
     */
    private long osaLatency = -1;

    public OctoshapePlayerUIController(Activity activity) {
        super(activity, R.layout.octoshape_player_controller);
        show();
        info = (TextView) controller.findViewById(R.id.osa_info);
        for (int id : BUTTONS) {
            controller.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (viewEventListener != null) {
            // The clicked view's id is turned back into the event at the same index; for example,
            // R.id.setting at index 2 gives SETTING.
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.values()[indexOf(v.getId())]);
        }
    }

    /**
     * Linear search over the four ids; returns -1 for an id not in BUTTONS.
     */
    private static int indexOf(int id) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (BUTTONS[i] == id) {
                return i;
            }
        }
        return -1;
    }

    public void setOsaDuration(long durationMs) {
        osaDuration = durationMs;
        showInfo();
    }

    public void setOsaLatency(long latencyMs) {
        osaLatency = latencyMs;
        showInfo();
    }

    /** A new stream starts at its live edge. */
    public void initPosition() {
        // Clearing both values hides the whole info line until new values arrive.
        osaDuration = 0;
        osaLatency = -1;
        showInfo();
    }

    private void showInfo() {
        // Each part appears only when known. Example: 5400000 ms and latency 800 give "DVR 90 min
        // latency 800 ms". Integer division shows 59999 ms of DVR as 0 min, and latency alone gets
        // a leading space.
        info.setText((osaDuration > 0 ? "DVR " + osaDuration / 60000 + " min" : "")
                + (osaLatency >= 0 ? " latency " + osaLatency + " ms" : ""));
    }

    public boolean isShowing() {
        return shown();
    }

    public void enableUI() {
        setButtonsEnabled(true);
    }

    public void disableUI() {
        setButtonsEnabled(false);
    }

    /**
     * All four buttons are enabled or disabled together; there is no per-button state.
     */
    private void setButtonsEnabled(boolean enabled) {
        for (int id : BUTTONS) {
            controller.findViewById(id).setEnabled(enabled);
        }
    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E targetEvent, int visibility) {
        if (targetEvent instanceof PlayerUIControllerViewEvent) {
            // The event's ordinal picks its button, so CLOSE shows or hides R.id.close; events of
            // other controllers are ignored.
            controller.findViewById(BUTTONS[((PlayerUIControllerViewEvent) targetEvent).ordinal()]).setVisibility(visibility);
        }
    }

    /** The full-screen button reads "Exit" while the player is full screen. */
    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {
        if (component == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
            // Both landscape and portrait full screen count; any other status shows the plain
            // label.
            boolean full = status == DisplayStatus.FULL_SCREEN_LANDSCAPE || status == DisplayStatus.FULL_SCREEN_PORTRAIT;
            ((TextView) controller.findViewById(R.id.fullscreen)).setText(full ? "Exit" : "Full screen");
        }
    }
}
