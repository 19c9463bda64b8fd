/*
 * Shows a horizontal strip of chapter marks and keeps the highlighted item in step with the
 * player's position. setData installs the chapter list in a GalleryItemAdapter. show sizes the
 * panel to the player's surface, makes it visible and selects the current chapter. It then starts
 * a Handler loop that re-checks the position about once per second while the panel is showing and
 * the player is playing. Tapping a chapter seeks the player to that chapter's time and reports
 * CHAPTER_ITEM to the ViewEventListener, while the Done button reports DONE. hide stops the loop
 * and hides the panel.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cydara.media.adapter.GalleryItemAdapter;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.info.ChapterMarkInfo;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public class ChapterUIController implements ViewController, View.OnClickListener, AdapterView.OnItemClickListener {

	private Activity mActivity;
	private View controller;

	private LayoutInflater inflater;

	private Button done;
	private HListView gallery;
	private GalleryItemAdapter adapter;

	private AdaptivePlayer mPlayer;
	private ViewEventListener viewEventListener;

	/**
	 * Set only inside the show and hide runnables; the handler stops rescheduling itself once it
	 * is false.
	 */
	private boolean mShowing;
	/**
	 * Index of the highlighted chapter, -1 until one is chosen; setSelection compares against it
	 * to skip redundant adapter refreshes.
	 */
	private int chapterIndex = -1;
	private ArrayList<ChapterMarkInfo> chapterMarkList;


	/**
	 * Events sent to the ViewEventListener, also used as keys by setViewVisibility.
	 */
	public enum PlayerUIControllerViewEvent implements ViewEvent {
		DONE, CHAPTER_ITEM
	};

	public ChapterUIController(Activity activity) {
		this.mActivity = activity;
		init();
	}

	/**
	 * Without a player, show still displays the panel, but highlighting, seeking and the refresh
	 * loop do nothing.
	 */
	public void setAdaptivePlayer(AdaptivePlayer player) {
		this.mPlayer = player;
	}

	private void init() {
		inflater = LayoutInflater.from(mActivity);
		controller = inflater.inflate(R.layout.chapter_controller, null, false);
		controller.setVisibility(View.GONE);

		done = (Button) controller.findViewById(R.id.done);

		gallery = (HListView) controller.findViewById(R.id.chapter_group_item_gallery);
		gallery.setOnItemClickListener(this);

		done.setOnClickListener(this);
	}

	public void setData(ArrayList<? extends Parcelable> chapterList) {
		// Elements must be ChapterMarkInfo because the cast is unchecked; a new adapter is created
		// on every call, so any earlier highlight is dropped.
		chapterMarkList = (ArrayList<ChapterMarkInfo>) chapterList;
		adapter = new GalleryItemAdapter(mActivity, chapterMarkList);
		gallery.setAdapter(adapter);
	}

	/**
	 * Only resizes when the panel already has FrameLayout params, that is, when it sits in a
	 * FrameLayout, matching the surface's current width and height.
	 */
	public void onConfigurationChanged() {
		if (mPlayer != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
						View videoSurface = mPlayer.getSurface();

						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoSurface.getWidth(),
								videoSurface.getHeight(), Gravity.CENTER);
						controller.setLayoutParams(params);
					}

				}
			});
		}
	}

	public void show()

	{
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (controller != null) {
						if (mPlayer != null && controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
							View videoSurface = mPlayer.getSurface();

							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoSurface.getWidth(),
									videoSurface.getHeight(), Gravity.CENTER);
							controller.setLayoutParams(params);
						}

						controller.setVisibility(View.VISIBLE);

						mShowing = true;

						// setProgress highlights and scrolls to the current chapter once; the
						// SHOW_PROGRESS message then starts the periodic refresh.
						setProgress();
						mHandler.sendEmptyMessage(SHOW_PROGRESS);
					}
				}
			});
		}
	}

	public void hide() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (controller != null) {
						// Removing pending messages stops the loop even if the player keeps
						// playing.
						mHandler.removeMessages(SHOW_PROGRESS);
						controller.setVisibility(View.GONE);

						mShowing = false;
					}
				}
			});
		}
	}

	public boolean isShowing() {
		if (controller == null)
			return false;
		else
			return controller.getVisibility() == View.VISIBLE;
	}

	/**
	 * Counts the marks whose time is strictly below the position. With marks at 0, 60000 and
	 * 120000 and position 90000 the index is 1; at position 0 it stays -1 and nothing is
	 * highlighted. Returns the position, not the index, which the handler uses for timing.
	 */
	private int setSelection() {
		if (mPlayer == null)
			return -1;

		int position = mPlayer.getPosition();

		if (chapterMarkList != null && chapterMarkList.size() > 0) {
			int index = -1;
			// The loop stops at the first mark not before the position, so the list must be sorted
			// by ascending time.
			for (int i = 0; i < chapterMarkList.size(); i++) {
				if (position > chapterMarkList.get(i).getTime()) {
					index++;
				} else
					break;
			}

			System.err.println("index" + index);
			// Refreshes the adapter only when the chapter changes, so the per-second loop does not
			// redraw the strip needlessly.
			if (index != -1 && chapterIndex != index && gallery != null) {
				chapterIndex = index;
				adapter.setSelection(index);
				adapter.notifyDataSetChanged();
			}
		}

		return position;
	}

	/**
	 * Same chapter search as setSelection, but it always applies the result and also scrolls the
	 * strip to it and takes focus; used once per show.
	 */
	private int setProgress() {
		if (mPlayer == null)
			return 0;

		int position = mPlayer.getPosition();
		mPlayer.getDuration();

		if (chapterMarkList != null && chapterMarkList.size() > 0) {
			int index = -1;
			for (int i = 0; i < chapterMarkList.size(); i++) {
				if (position > chapterMarkList.get(i).getTime()) {
					index++;
				} else
					break;
			}

			System.err.println("index" + index);
			if (index != -1 && gallery != null) {
				chapterIndex = index;
				adapter.setSelection(index);
				adapter.notifyDataSetChanged();
				gallery.requestFocusFromTouch();
				gallery.setSelection(index);
			}
		}

		return position;
	}

	private static final int SHOW_PROGRESS = 2;

	/**
	 * The no-argument Handler binds to the Looper of the thread constructing this controller, so
	 * construction must happen on a thread with a Looper, normally the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS: {
				System.err.println("SHOW_PROGRESS");

				int pos = setSelection();

				// The loop ends when playback pauses and only restarts on the next show().
				if (mShowing && mPlayer != null && mPlayer.isPlaying()) {
					msg = obtainMessage(SHOW_PROGRESS);
					// Aligns the next tick to the next whole second of position: pos 3250 gives a
					// delay of 750 ms.
					sendMessageDelayed(msg, (1000 - (pos % 1000)));
				}
				break;
			}
			}
		}
	};

	// ViewController Methods

	@Override
	public void setViewEventListener(ViewEventListener listener) {
		viewEventListener = listener;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void onViewEventComplete(ViewEvent event, Object... objects) {
	}

	@Override
	public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {
	}

	@Override
	public <E extends ViewEvent> void setViewVisibility(E event, int visibility) {
		// Events other than CHAPTER_ITEM and DONE are ignored.
		if (PlayerUIControllerViewEvent.CHAPTER_ITEM == event) {
			gallery.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.DONE == event) {
			done.setVisibility(visibility);
		}
	}

	@Override
	public View getViewById(int id) {
		return null;
	}

	@Override
	public View getViewByTag(Object tag) {
		return null;
	}

	@Override
	public View getContainerView() {
		return controller;
	}

	@Override
	public ViewGroup getLayoutContainer() {
		return null;
	}

	@Override
	public void onClick(View v)

	{
		// Only reports DONE; hiding the panel is left to the listener.
		if (v == done) {
			if (viewEventListener != null)
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.DONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bounds check ignores taps beyond the current chapter list.
		if (mPlayer != null && chapterMarkList != null && chapterMarkList.size() > 0 && position < chapterMarkList.size()) {
			ChapterMarkInfo player = chapterMarkList.get(position);
			chapterIndex = position;
			adapter.setSelection(position);
			adapter.notifyDataSetChanged();
			mPlayer.seekTo((int) (player.getTime()));
			if (viewEventListener != null)
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CHAPTER_ITEM);
		}
	}
}
