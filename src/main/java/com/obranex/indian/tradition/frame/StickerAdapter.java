/*
 * Lists the fixed set of 54 sticker drawables in stickerIds, one image per row. getView inflates a
 * fresh sticker_item view on every call and ignores any recycled view. The holder it creates is
 * never stored on the view. getItem returns the boxed position, so callers turn a selection into a
 * drawable through the public static stickerIds array.
 */
package com.obranex.indian.tradition.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class StickerAdapter extends BaseAdapter {
    /**
     * Public and static, so other classes can index it with the selected position. Its length sets
     * the item count.
     */
    public static Integer[] stickerIds = new Integer[]{R.drawable.qot1, R.drawable.qot2, R.drawable.qot3, R.drawable.qot4, R.drawable.qot5, R.drawable.qot6, R.drawable.qot7, R.drawable.qot8, R.drawable.qot9, R.drawable.qot10, R.drawable.qot11, R.drawable.qot12, R.drawable.qot13, R.drawable.qot14, R.drawable.qot15, R.drawable.qot16, R.drawable.qot17, R.drawable.qot18, R.drawable.qot19, R.drawable.qot20, R.drawable.qot21, R.drawable.qot22, R.drawable.qot23, R.drawable.qot24, R.drawable.qot25, R.drawable.qot26, R.drawable.qot27, R.drawable.qot28, R.drawable.qot29, R.drawable.qot30, R.drawable.qot31, R.drawable.qot32, R.drawable.qot33, R.drawable.qot34, R.drawable.qot35, R.drawable.qot36, R.drawable.qot37, R.drawable.qot38, R.drawable.qot39, R.drawable.qot40, R.drawable.qot41, R.drawable.qot42, R.drawable.qot43, R.drawable.qot44, R.drawable.qot45, R.drawable.qot46, R.drawable.qot47, R.drawable.qot48, R.drawable.qot49, R.drawable.qot50, R.drawable.qot51, R.drawable.qot52, R.drawable.qot53, R.drawable.qot54};
    private Context context;

    public class StickerViewHolder {
        ImageView imageView;
    }

    public StickerAdapter(Context c) {
        this.context = c;
    }

    public int getCount() {
        return stickerIds.length;
    }

    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup parent) {
        StickerViewHolder stickerViewHolder = new StickerViewHolder();
        convertView = LayoutInflater.from(this.context).inflate(R.layout.sticker_item, null);
        stickerViewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
        // setImageResource loads the drawable on the calling thread each time a row is bound.
        stickerViewHolder.imageView.setImageResource(stickerIds[i]);
        return convertView;
    }
}
