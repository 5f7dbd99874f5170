/*
 * Switches a list footer between four states: more to load, loading, load failed, and nothing
 * more. Each state shows a text resource, and only loading shows the spinner. init must run once
 * the footer's child views exist, before any show method, because every state goes through the two
 * fields it sets.
 */
package com.taldatix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldatix.app.R;

/**
 * A paged list's footer (footer_layout): more to load, loading (with a spinner), a failed load to
 * tap again, or nothing more.
 */
public class FooterView extends LinearLayout {
    private ProgressBar progressBar;
    private TextView textView;

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // Looks up the two children by id in this footer's own view tree, so they must come from
        // the inflated layout.
        progressBar = (ProgressBar) findViewById(R.id.footer_progress_id);
        textView = (TextView) findViewById(R.id.footer_text_id);
    }

    public void showNormal() {
        show(false, R.string.footer_more);
    }

    public void showLoading() {
        show(true, R.string.loading);
    }

    public void showError() {
        show(false, R.string.footer_error);
    }

    public void showNoMore() {
        show(false, R.string.no_more_data);
    }

    /**
     * text is a string resource id. The spinner is removed from the layout (GONE) when not
     * loading, instead of being kept as a blank space.
     */
    private void show(boolean loading, int text) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        textView.setText(text);
    }
}
