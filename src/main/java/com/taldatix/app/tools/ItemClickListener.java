package com.taldatix.app.tools;

import android.view.View;

/**
 * Taps on a list row: on its play button, or on the row.
 */
public interface ItemClickListener {
    void onPlayButtonClick(View view, int position);

    void onItemClick(View view, int position);
}
