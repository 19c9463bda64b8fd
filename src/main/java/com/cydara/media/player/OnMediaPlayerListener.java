/*
 * Callbacks a player reports to: start, prepared, resume and completion events, seek start,
 * completion and error, preview start and stop with a duration in milliseconds, surface and size
 * changes, and general, coded and DRM errors, most passing the AdaptivePlayer involved.
 */
package com.cydara.media.player;

public interface OnMediaPlayerListener {
	void onVideoStart();

	void onPrepared(AdaptivePlayer player);

	void onCompletion(AdaptivePlayer player);

	void onVideoResume();

	void onSizeChanged();

	void onSurfaceCreated();

	void onError(AdaptivePlayer player, int errorCode, int errorMsgId,
			int whatCode);

	void onSeekStart(AdaptivePlayer player);

	void onSeekComplete(AdaptivePlayer player);

	void onSeekError(AdaptivePlayer player);
	
	void onPreViewStarted(AdaptivePlayer player, long previewDurationMs);
	
	void onPreViewStopped(AdaptivePlayer player, long previewDurationMs);

	void onCodedError(AdaptivePlayer player, int errorcode, int ExceptionCode);

	void onDRMError(AdaptivePlayer player, int what, int errorCode);
	void onPositionDiscontinuity(int reason);
}
