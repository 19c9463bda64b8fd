/*
 * Records the finger's starting height on touch-down. On lift it compares the vertical travel with
 * four times the system touch slop to choose swipe up, swipe down or neither, then always reports
 * the touch end.
 */
package com.seltevex.bbc.bigbigchannel.Helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** Tells a screen when a touch starts and ends, and when it was a swipe up or down. */
public abstract class TouchGestureListener implements View.OnTouchListener {

    private final int swipeDistance;
    private float downY;

    public TouchGestureListener(Context context) {
        // Example: a slop of 8 px gives 32 px. Lifting 40 px above the press gives -40, which is a
        // swipe up, while 20 px either way is no swipe.
        swipeDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                onTouchStart();
                break;
            case MotionEvent.ACTION_UP:
                float distance = event.getY() - downY;
                if (distance < -swipeDistance) {
                    onSwipeUp();
                } else if (distance > swipeDistance) {
                    onSwipeDown();
                }
                onTouchEnd();
                break;
        }
        // Returning false leaves the event to the view, so ACTION_UP reaches this listener only if
        // the view itself consumes the touch stream.
        return false;
    }

    public void onTouchStart() {
    }

    public void onTouchEnd() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }
}
