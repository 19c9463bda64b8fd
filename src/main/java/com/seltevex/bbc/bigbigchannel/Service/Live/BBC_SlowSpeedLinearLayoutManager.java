/*
 * A LinearLayoutManager whose smooth scrolls run at a scaled speed. Each smoothScrollToPosition
 * builds a LinearSmoothScroller that takes the default time per pixel and multiplies it by
 * speedFactor.
 */
package com.seltevex.bbc.bigbigchannel.Service.Live;

import android.content.Context;
import android.graphics.PointF;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;

public class BBC_SlowSpeedLinearLayoutManager extends LinearLayoutManager {

        /**
         * Values above 1 slow scrolling down, for example 2 doubles the time per pixel, and values
         * below 1 speed it up.
         */
        private final float speedFactor;
        public BBC_SlowSpeedLinearLayoutManager(Context context, float speedFactor) {
            super(context);
            this.speedFactor = speedFactor;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            // The layout manager supplies the direction toward the target, so the
                            // scroller knows which way to move.
                            return BBC_SlowSpeedLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                        }

                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            return super.calculateSpeedPerPixel(displayMetrics)*speedFactor;
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }
