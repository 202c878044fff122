/*
 * Shows an album as a list of image rows. Each file path in paths is paired with the title at the
 * same index in titles. getCount follows paths alone, so titles must hold at least as many
 * entries. getView reuses a recycled row when it is given one, reading its holder back from the
 * view tag, and it decodes the image file every time it binds a row.
 */
package com.obranex.indian.tradition.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class AlbumAdapter extends BaseAdapter {
    /**
     * This is static, so each new adapter replaces the inflater that every instance uses.
     */
    private static LayoutInflater inflater = null;
    AlbumViewHolder holder;
    private Activity activity;
    private String[] paths;
    private String[] titles;

    static class AlbumViewHolder {
        public ImageView imageView;
        public TextView textView;
    }

    public AlbumAdapter(Activity activity, String[] paths, String[] titles) {
        this.activity = activity;
        this.paths = paths;
        this.titles = titles;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.paths.length;
    }

    /**
     * Returns the boxed position rather than a path or a title.
     */
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"InflateParams"})
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new AlbumViewHolder();
            view = inflater.inflate(R.layout.myalbum_item, null);
            view.setTag(holder);
        } else {
            holder = (AlbumViewHolder) view.getTag();
        }
        // Both views are looked up again even on reused rows, so the holder's fields are refreshed
        // on every bind.
        holder.imageView = (ImageView) view.findViewById(R.id.image);
        holder.textView = (TextView) view.findViewById(R.id.text);
        holder.textView.setText(this.titles[position]);
        // BitmapFactory.decodeFile returns null when the file can't be decoded, which leaves the
        // image view empty.
        holder.imageView.setImageBitmap(BitmapFactory.decodeFile(this.paths[position]));
        return view;
    }
}
