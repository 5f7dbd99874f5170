/*
 * Stand-in for com.mingle's photo viewer (not served here): shows one of the given image URLs
 * (extra m) full screen, starting at the given position (extra p); a tap shows the next one.
 */
package com.mingle.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoViewActivity extends Activity {
    public static final String m = "image_urls", p = "position";
    private ArrayList<String> urls;
    private int position;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra(m);
        position = getIntent().getIntExtra(p, 0);
        if (urls == null || urls.isEmpty()) {
            finish();
            return;
        }
        imageView = new ImageView(this);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = (position + 1) % urls.size();
                show();
            }
        });
        setContentView(imageView);
        show();
    }

    private void show() {
        setTitle((position + 1) + "/" + urls.size());
        ImageLoader.getInstance().displayImage(urls.get(position), imageView);
    }
}
