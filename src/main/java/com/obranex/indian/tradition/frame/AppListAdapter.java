/*
 * Lists AppInfo entries as tiles that show a name and an icon, each half the screen width, and
 * opens the store page for the tapped entry's package. A fresh row is inflated on every getView
 * call, and the screen width is measured each time. A tap first checks connectivity through
 * ProgressDialogHelper and shows a toast instead of opening the page when there is none. The
 * context is cast to Activity, so the adapter must be built with one.
 */
package com.obranex.indian.tradition.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {
    ArrayList<AppInfo> apps;

    Context context;
    LayoutInflater inflater;

    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
        inflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        return this.apps.size();
    }

    public Object getItem(int i) {
        return this.apps.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int i, View view, ViewGroup parent) {
        LinearLayout linearLayout;
        view = this.inflater.inflate(R.layout.all_apps_items, null);
        TextView txt_app_name = (TextView) view.findViewById(R.id.txt_app_name);
        ImageView img_app = (ImageView) view.findViewById(R.id.img_app);
        linearLayout = (LinearLayout) view.findViewById(R.id.lay_main);
        // Throws ClassCastException if the adapter was built with a context that is not an
        // Activity.
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getRealSize includes the system bar areas. Where that method does not exist, the
        // NoSuchMethodError falls back to getSize, which leaves window decorations out.
        try {
            display.getRealSize(size);
        } catch (NoSuchMethodError e1) {
            display.getSize(size);
        }
        // Each item takes half of the screen width
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size.x / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With a 1080-pixel display width each tile is 540 pixels wide. Integer division drops the
        // odd pixel when the width is odd.
        linearLayout.setLayoutParams(layoutParams);
        txt_app_name.setText(this.apps.get(i).getAppName());
        // setSelected(true) is what lets marquee scrolling run, if the layout enables it for long
        // names.
        txt_app_name.setSelected(true);
        // fit() scales the icon to the ImageView's measured bounds and waits for layout to give
        // the view a size before loading.
        Picasso.with(this.context).load(this.apps.get(i).getIcon()).fit().into(img_app);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // i is final, so each listener reads the entry at its own row's position when it
                // is clicked.
                if (ProgressDialogHelper.isNetworkAvailable(AppListAdapter.this.context.getApplicationContext())) {
                    Intent goMarket = new Intent(Intent.ACTION_VIEW);
                    goMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppListAdapter.this.apps.get(i).getPackageName()));
                    AppListAdapter.this.context.startActivity(goMarket);
                } else {
                    Toast.makeText(AppListAdapter.this.context, "Connect To Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
