/*
 * Lists three ad tracking types as BaseVideoPlayerFragment.TrackingType values; the enum holds no
 * data of its own.
 */
package com.cydara.media.enums;

import com.cydara.media.fragment.BaseVideoPlayerFragment;

/** The tracking calls that a player fragment sends to the host through doTvbInStreamAdTracking. */
public enum VideoPlayerTrackingType implements BaseVideoPlayerFragment.TrackingType {
    IN_STREAM_ADS_EVENT_RESPONSE,
    IN_STREAM_ADS_DATA_REQUEST,
    IN_STREAM_ADS_DATA_RESPONSE,
}
