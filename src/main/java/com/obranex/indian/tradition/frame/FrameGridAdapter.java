package com.obranex.indian.tradition.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Adapter of the frame grid on Selectframe; EditActivity shows frameIds[attr_position].
 */
public class FrameGridAdapter extends BaseAdapter {

	/** Frame drawables in display order; position i shows frameIds[i]. */
	public static Integer[] frameIds = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4};

	private Context context;

	public FrameGridAdapter(Context c) {
		this.context = c;
	}

	public int getCount() {
		return frameIds.length;
	}

	/**
	 * Returns the position, not the drawable; the drawable id is frameIds[i].
	 */
	public Object getItem(int i) {
		return Integer.valueOf(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.sticker_item, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
		imageView.setImageResource(frameIds[i]);
		return convertView;
	}
}
