/*
 * Turns each URL into a square ImageView and hands the URL to Universal Image Loader to load into
 * it. A recycled view is reused when it is already an ImageView.
 */
package com.taldatix.app.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pictures by URL, each a 96dp square.
 */
public class ImageAdapter extends BaseAdapter {
    private final ArrayList<String> urls;
    private final Context context;

    public ImageAdapter(ArrayList<String> urls, Context context) {
        this.urls = urls;
        this.context = context;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Converts 96 dp to pixels and truncates, so density 1.5 gives 144 and density 2.0 gives
        // 192.
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        // CENTER_CROP fills the square and trims the longer side rather than leaving empty bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(urls.get(position), imageView);
        return imageView;
    }
}
