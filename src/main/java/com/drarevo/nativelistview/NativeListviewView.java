/*
 * RecyclerView that a React Native view manager hosts. Its row operations forward to the attached
 * adapter, which must be a BBC_RecycleView_ChitChat_adapter and must be set before any of them is
 * called. Events go to JS under this view's id. Each layout request schedules a manual measure and
 * layout pass.
 */
package com.drarevo.nativelistview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import javax.annotation.Nullable;

/**
 * The live room's chat list as a React Native view: a RecyclerView over
 * BBC_RecycleView_ChitChat_adapter, whose rows come from JS commands and whose taps go back to JS
 * as events on this view.
 */
public class NativeListviewView extends RecyclerView {
    private final ThemedReactContext mReactContext;
    private int mRowHeight;

    public NativeListviewView(ThemedReactContext context) {
        super(context);
        mReactContext = context;
    }

    private BBC_RecycleView_ChitChat_adapter chatAdapter() {
        // Casts whatever adapter is set: with none, the row methods throw NullPointerException,
        // and an adapter of another type throws ClassCastException.
        return (BBC_RecycleView_ChitChat_adapter) getAdapter();
    }

    public void insertAdapterData(ReadableMap item) {
        chatAdapter().insertData(item);
    }

    public void deteleAdapterData(ReadableMap item) {
        chatAdapter().deteleData(item);
    }

    public void addNewView(View child) {
        addView(child);
    }

    public void setNumRows(int rows) {
        chatAdapter().setNumRows(rows);
    }

    public void setRowHeight(int height) {
        mRowHeight = height;
    }

    public void emitJSEvnet(String eventName, @Nullable WritableMap params) {
        // Events are addressed by getId(), the id React Native assigns to this view, so JS
        // receives them on this component.
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventName, params);
    }

    // React Native lays out its own views only; rows added here are measured and laid out by hand.
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // Measures at exactly the current size, so the rows fit the bounds React gave the view
            // rather than changing them.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The pass runs later on the view's message queue; every requestLayout call posts another
        // run.
        post(measureAndLayout);
    }
}
