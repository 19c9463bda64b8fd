/*
 * Gives UI tests two screen checks: that views are laid out whole and apart, and a tap sent as
 * real touch events at a view's position.
 */
package com.cydara.media;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import hk.com.cydara.bigbigchannel.ProgramStart;

/** Test helper: where controls show on the screen, and a finger's tap at one's place. */
public final class OnScreen {
    private OnScreen() {
    }

    /** Each view shows whole, with a size, on the screen, and no two of them overlap. */
    public static void shownApart(View... views) {
        // Idles first so posted layout work has run before positions are read.
        ProgramStart.idle(50);
        Rect[] rects = new Rect[views.length];
        for (int i = 0; i < views.length; i++) {
            rects[i] = new Rect();
            assertTrue(name(views[i]) + " shows", views[i].isShown() && views[i].getGlobalVisibleRect(rects[i]));
            // Equal width and height mean no part of the view is clipped.
            assertTrue(name(views[i]) + " shows whole: " + rects[i], rects[i].width() == views[i].getWidth()
                    && rects[i].height() == views[i].getHeight() && !rects[i].isEmpty());
            // Each view is checked against every earlier one, so every pair is compared once:
            // three views make three comparisons.
            for (int j = 0; j < i; j++) {
                assertTrue(name(views[i]) + " " + rects[i] + " overlaps " + name(views[j]) + " " + rects[j],
                        !Rect.intersects(rects[i], rects[j]));
            }
        }
    }

    /** A tap at the middle of the view's place on the screen, through the window's root view. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates are what the root view dispatches in. A 40x20 view at (100, 200) is
        // tapped at (120, 210).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share the down time, so they form one gesture. Each event is recycled
            // after dispatch.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        ProgramStart.idle(50);
    }

    /**
     * Names a view in assertion messages by its resource entry name, or by toString() when it has
     * no id.
     */
    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }
}
