/*
 * Supplies one row per entry of ImageFilters.effectList, each showing the effect's name and a
 * small preview of the source bitmap with that effect applied. Every getView call scales the
 * source to 150 by 150 and starts a new ImageEffectTask for the row's effect id. The row shows a
 * progress bar until the task's callback stores the result on the Effect and puts it in the image
 * view. Observer registration is overridden to do nothing, so notifyDataSetChanged reaches no
 * views.
 */
package com.obranex.indian.tradition.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obranex.indian.tradition.frame.effect.Effect;
import com.obranex.indian.tradition.frame.effect.ImageFilters;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {

    static class EffectViewHolder {
        ProgressBar progressBar;
        ImageView effectImage;
        TextView nameText;
    }

    /**
     * This is the same list object as ImageFilters.effectList, so changes made to it elsewhere
     * change what this adapter reports.
     */
    private ArrayList<Effect> effects = ImageFilters.effectList;
    /**
     * Holds only the most recently inflated row.
     */
    public View itemView;
    public EffectViewHolder lastHolder;
    private Context context;
    /**
     * Overwritten by each getView call, so it refers only to the latest task started.
     */
    private ImageEffectTask filterTask;
    private Bitmap sourceBitmap;

    public EffectAdapter(Context context, Bitmap bitmap) {
        this.context = context;
        this.sourceBitmap = bitmap;
    }

    public boolean areAllItemsEnabled() {
        return true;
    }

    public int getCount() {
        return this.effects.size();
    }

    public Object getItem(int position) {
        return this.effects.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    public View getView(int p_position, View p_convertView, ViewGroup parent) {
        final Effect eff = this.effects.get(p_position);
        final EffectViewHolder currentHolder;
        if (p_convertView == null) {
            p_convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.effect_view, null);
            p_convertView.setDrawingCacheEnabled(true);
            currentHolder = new EffectViewHolder();
            currentHolder.progressBar = (ProgressBar) p_convertView.findViewById(R.id.progBar);
            currentHolder.effectImage = (ImageView) p_convertView.findViewById(R.id.image_effect);
            currentHolder.nameText = (TextView) p_convertView.findViewById(R.id.name_effect);
            p_convertView.setTag(currentHolder);
            this.itemView = p_convertView;
        } else {
            p_convertView.setDrawingCacheEnabled(true);
            currentHolder = (EffectViewHolder) p_convertView.getTag();
        }
        // Clears the image left over from a recycled row and shows its progress bar until the new
        // preview arrives.
        currentHolder.effectImage.setImageBitmap(null);
        currentHolder.progressBar.setVisibility(View.VISIBLE);
        currentHolder.nameText.setText(eff.getName());

        // Renders a 150x150 preview of the effect in the background
        filterTask = new ImageEffectTask(context, Bitmap.createScaledBitmap(sourceBitmap, 150, 150, true), new ImageEffectTask.LoadCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // The preview is stored on the shared Effect object as well as shown in the row.
                eff.setBitmap(bitmap);
                currentHolder.progressBar.setVisibility(View.GONE);
                currentHolder.effectImage.setImageBitmap(bitmap);
            }
        });
        // The effect id selects the filter in ImageEffectTask.applyEffect. Ids it does not map
        // yield null, so the callback hides the bar and shows no image. A new scaled copy and a
        // new task are created on every bind, including rebinds of a row that was already
        // rendered.
        filterTask.execute(new Integer[]{eff.getEffectId()});
        this.lastHolder = currentHolder;
        return p_convertView;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reports non-empty even when effectList has no entries.
     */
    public boolean isEmpty() {
        return false;
    }

    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Observers are not stored, so BaseAdapter's notifyDataSetChanged and notifyDataSetInvalidated
     * reach nothing.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
