/*
 * Base for the overlay panels. The constructor inflates one layout into a detached root view and
 * starts it hidden, and every visibility and lookup call acts on that root. Subclasses find their
 * children through the protected controller field. The host adds getContainerView() to its own
 * layout and passes in the listener and player later through the setters. The ViewController
 * callbacks that a plain panel has no use for are left empty for subclasses to override.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;

/**
 * What the settings, next-episode and watermark controllers share: a panel over the video,
 * inflated from its layout and hidden until shown.
 */
abstract class PanelUIController implements ViewController {
    protected final View controller;
    protected ViewEventListener viewEventListener;
    protected AdaptivePlayer player;

    PanelUIController(Activity activity, int layout) {
        // Inflated with no parent and not attached, so the panel cannot appear until the host adds
        // the root view to its own hierarchy.
        controller = LayoutInflater.from(activity).inflate(layout, null, false);
        controller.setVisibility(View.GONE);
    }

    public void setAdaptivePlayer(AdaptivePlayer player) {
        this.player = player;
    }

    public void show() {
        controller.setVisibility(View.VISIBLE);
    }

    public void hide() {
        controller.setVisibility(View.GONE);
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
     */
    protected boolean shown() {
        return controller.getVisibility() == View.VISIBLE;
    }

    public void onConfigurationChanged() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void setViewEventListener(ViewEventListener listener) {
        viewEventListener = listener;
    }

    @Override
    public ViewGroup getLayoutContainer() {
        // The cast assumes the layout's root element is a ViewGroup; a root of any other View type
        // throws ClassCastException here.
        return (ViewGroup) controller;
    }

    @Override
    public View getContainerView() {
        return controller;
    }

    @Override
    public View getViewById(int id) {
        return controller.findViewById(id);
    }

    @Override
    public View getViewByTag(Object tag) {
        return controller.findViewWithTag(tag);
    }

    @Override
    public void onViewEventComplete(ViewEvent event, Object... data) {
    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E targetEvent, int visibility) {
    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {
    }
}
