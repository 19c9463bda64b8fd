/*
 * Binds a list of ChapterMarkInfo entries to rows that each show a title, a formatted time and a
 * thumbnail, and gives every row up to a chosen position a different image. Rows are recycled: the
 * three child views are looked up once when a row is inflated, kept in a ViewHolder stored as the
 * view's tag, and reused on later binds. setSelection sets the index that getView compares each
 * position against.
 */
package com.cydara.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydara.media.info.ChapterMarkInfo;
import com.cydara.media.util.Util;
import com.cydara.mediaplayer.R;

import java.util.List;

public class GalleryItemAdapter extends BaseAdapter {
	private Context context;
	private List<ChapterMarkInfo> cminfolist;
	private LayoutInflater mInflater;
    /**
     * Starts at -1, so no row is marked until setSelection is called, because positions start at
     * 0.
     */
    private int index = -1;

	public GalleryItemAdapter(Context context, List<ChapterMarkInfo> chapterMarkInfoList) {
		// The inflater and the stored context both come from the application context, so the
		// adapter keeps no reference to the caller's Activity.
		mInflater = LayoutInflater.from(context.getApplicationContext());
		this.context = context.getApplicationContext();
		this.cminfolist = chapterMarkInfoList;
	};
	
	/**
	 * Only rows bound after this call see the new index, because this method does not ask the list
	 * to redraw.
	 */
	public void setSelection(int position) {
	    index = position;
    }

	@Override
	public int getCount() {
	    // A null list gives zero rows, so getView is never asked to read from it.
	    if (cminfolist == null) {
	        return 0;
	    } else {
	        return cminfolist.size();
	    }
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the ChapterMarkInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so layout params from the parent are not applied to the
			// root view.
			convertView = mInflater.inflate(R.layout.custom_gallery_item, null);
			holder = new ViewHolder();
			holder.chapter_mark_title = (TextView) convertView.findViewById(R.id.chapter_mark_title);
			holder.chapter_mark_time = (TextView) convertView.findViewById(R.id.chapter_mark_time);
			holder.gallery_item_thumbnail = (ImageView) convertView.findViewById(R.id.gallery_item_thumbnail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChapterMarkInfo cminfo = cminfolist.get(position);
		// When the entry is null, a recycled row keeps the text and image from whatever it showed
		// before.
		if (cminfo != null) {
		    holder.chapter_mark_title.setText(cminfo.getTitle());
            // The long time is cast to int before it is formatted.
            holder.chapter_mark_time.setText(Util.stringForTime((int)cminfo.getTime()));
			// With index 2, positions 0, 1 and 2 get the orange image and positions 3 and up get
			// the default one.
			if (position <= index) {
			    holder.gallery_item_thumbnail.setImageResource(R.drawable.captermark_orange);
			} else {
			    holder.gallery_item_thumbnail.setImageResource(R.drawable.chapter_mark_img);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView chapter_mark_title;
		TextView chapter_mark_time;
		ImageView gallery_item_thumbnail;
	}
}
