/*
 * Each controller defines its own enum of ViewEvent values and sends them, with optional params,
 * to its ViewEventListener. The host can reply through onViewEventComplete, and it changes the
 * controller's views per event with setViewVisibility or per UI component with setViewStatus.
 */
package com.cydara.media.view.controller;

import android.view.View;
import android.view.ViewGroup;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;

/**
 * A part of the player's UI: it owns a view that the fragment adds to its root, and reports the
 * user's actions to its listener as view events.
 */
public interface ViewController {

    interface ViewEvent {
    }

    interface ViewEventListener {
        void onViewEvent(ViewEvent event, Object... params);
    }

    void initialize();

    void setViewEventListener(ViewEventListener listener);

    ViewGroup getLayoutContainer();

    View getContainerView();

    View getViewById(int id);

    View getViewByTag(Object tag);

    void onViewEventComplete(ViewEvent event, Object... data);

    <E extends ViewEvent> void setViewVisibility(E targetEvent, int visibility);

    void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status);
}
