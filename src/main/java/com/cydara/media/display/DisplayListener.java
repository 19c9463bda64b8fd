/*
 * Watches the system media router and reports whether more than one display-capable route is
 * present. startListener counts the routes once, hands the result to the registered
 * UpdateDisplayStateListener, then registers a live-video callback that recounts and reports again
 * on each route addition, removal and change. stopListener unregisters that callback and drops the
 * router. isMutilDisplay runs the same count on demand and returns it instead of notifying anyone.
 * The state listener must be set before startListener for the first count to be delivered.
 */
package com.cydara.media.display;

import android.content.Context;
import android.media.MediaRouter;
import android.os.Build;
import android.util.Log;

public class DisplayListener {
    private MediaRouter mediaRouter;
    private MediaRouter.Callback callback;
    private Context mContext;
    /**
     * Receives every recount result; while it is null the counts are still computed but discarded.
     */
    private UpdateDisplayStateListener mUpdateDisplayStateListener;

    public interface UpdateDisplayStateListener {
        void onUpdateDisplayState(boolean isMultiDisplay);
    }

    public void setUpdateDisplayStateListener(UpdateDisplayStateListener listener) {
        mUpdateDisplayStateListener = listener;
    }

    public DisplayListener(Context context) {

        // Holding the application context keeps this object from pinning an activity for as long
        // as it lives.
        this.mContext = context.getApplicationContext();
    }

    public void startListener() {
        if (mContext == null) {
            return;
        }

        // MediaRouter exists from API 16 on; below that startListener does nothing and no callback
        // is ever registered.
        if (Build.VERSION.SDK_INT >= 16) {
            int count = 0;
            mediaRouter = (MediaRouter) mContext.getSystemService(Context.MEDIA_ROUTER_SERVICE);
            Log.d("DisplayListener", "mediaRouter getRouteCount" + mediaRouter.getRouteCount());
            if (mediaRouter != null) {
                // Each route adds one when it has a presentation display and one more when
                // getSupportedTypes() exceeds 1, meaning any type value other than 0 or 1. For
                // example, a single route with a presentation display and types 3 counts 2 and
                // alone yields true, while one route with types 1 and no display counts 0.
                for (int i = 0; i < mediaRouter.getRouteCount(); i++) {
                    MediaRouter.RouteInfo routeInfo = mediaRouter.getRouteAt(i);
                    if (routeInfo.getPresentationDisplay() != null) {
                        count++;
                        Log.d("DisplayListener", "index" + i + "  getPresentationDisplay" + routeInfo.getPresentationDisplay().toString());
                    }
                    if (routeInfo.getSupportedTypes() > 1) count++;
                }

                // The state is multi-display only when the count exceeds 1, so a count of exactly
                // 1 reports false.
                if (mUpdateDisplayStateListener != null) mUpdateDisplayStateListener.onUpdateDisplayState(count > 1);
            }

            // Addition, removal and change recount the routes; an added route is counted through
            // onRouteChanged.
            callback = new MediaRouter.Callback() {
                @Override
                public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
                    // Sharing onRouteChanged keeps the counting rule for added routes identical to
                    // that for changed ones.
                    onRouteChanged(router, info);
                }

                @Override
                public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
                    int count = 0;
                    if (router != null) {
                        for (int i = 0; i < router.getRouteCount(); i++) {
                            MediaRouter.RouteInfo routeInfo = router.getRouteAt(i);
                            if (routeInfo.getPresentationDisplay() != null) {
                                count++;
                                Log.d("DisplayListener", "index" + i + "  getPresentationDisplay" + routeInfo.getPresentationDisplay().toString());
                            }
                            if (routeInfo.getSupportedTypes() > 1) count++;
                        }
                    }
                    if (mUpdateDisplayStateListener != null) mUpdateDisplayStateListener.onUpdateDisplayState(count > 1);
                }

                @Override
                public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) {
                    int count = 0;
                    if (router != null) {
                        for (int i = 0; i < router.getRouteCount(); i++) {
                            MediaRouter.RouteInfo routeInfo = router.getRouteAt(i);
                            if (routeInfo.getPresentationDisplay() != null) {
                                count++;
                                Log.d("DisplayListener", "index" + i + "  getPresentationDisplay" + routeInfo.getPresentationDisplay().toString());
                            }
                            if (routeInfo.getSupportedTypes() > 1) count++;
                        }
                    }
                    if (mUpdateDisplayStateListener != null) mUpdateDisplayStateListener.onUpdateDisplayState(count > 1);
                }

                // Grouping, volume and selection events trigger no recount, so they never reach
                // the state listener.
                @Override
                public void onRouteGrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group, int index) {
                }

                @Override
                public void onRouteUngrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group) {
                }

                @Override
                public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo info) {
                }

                @Override
                public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
                }

                @Override
                public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) {
                }
            };
            // Only live-video route events reach the callback, and it stays registered until
            // stopListener removes it.
            mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, callback);
        }
    }

    /**
     * Uses the same counting rule as startListener but never calls the state listener; it returns
     * false without a context or below API 16.
     */
    public boolean isMutilDisplay() {
        int count = 0;
        if (mContext == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            // Reuses the router stored by startListener; otherwise it fetches one and keeps it in
            // the field for later calls.
            if (mediaRouter == null) {
                mediaRouter = (MediaRouter) mContext.getSystemService(Context.MEDIA_ROUTER_SERVICE);
                Log.d("DisplayListener", "getPresentationDisplay getRouteCount" + mediaRouter.getRouteCount());
            }
            if (mediaRouter != null) {
                for (int i = 0; i < mediaRouter.getRouteCount(); i++) {
                    MediaRouter.RouteInfo routeInfo = mediaRouter.getRouteAt(i);
                    if (routeInfo.getPresentationDisplay() != null) {
                        count++;
                        Log.d("DisplayListener", "index" + i + "  getPresentationDisplay" + routeInfo.getPresentationDisplay().toString());
                    }
                    if (routeInfo.getSupportedTypes() > 1) count++;
                }
            }
        }
        return count > 1;
    }

    /**
     * Unregisters the callback and clears the router, so a later isMutilDisplay or startListener
     * fetches a fresh one; with no router held it does nothing.
     */
    public void stopListener() {
        if (Build.VERSION.SDK_INT >= 16) {
            if (mediaRouter != null) {
                mediaRouter.removeCallback(callback);
                mediaRouter = null;
            }
        }
    }
}
