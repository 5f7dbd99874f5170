package com.taldatix.app.tools.AlterDialogSet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog of buttons, centred (Alert) or at the bottom (ActionSheet): a title and message, any
 * views added with addExtView, the destructive then the other buttons numbered from 0, and a
 * cancel button numbered -1. A tap closes it and tells the listener which button it was.
 */
public class AlertView extends Dialog {
    public enum Style {
        ActionSheet, Alert
    }

    private final LinearLayout root;
    private final LinearLayout extViews;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, ItemClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        setMarginBottom(0);
        for (String text : new String[]{title, msg}) {
            if (text != null) {
                TextView view = new TextView(context);
                view.setText(text);
                root.addView(view);
            }
        }
        extViews = new LinearLayout(context);
        extViews.setOrientation(LinearLayout.VERTICAL);
        root.addView(extViews);
        List<String> buttons = new ArrayList<>();
        if (destructive != null) buttons.addAll(Arrays.asList(destructive));
        if (others != null) buttons.addAll(Arrays.asList(others));
        for (int i = 0; i < buttons.size(); i++) {
            addButton(buttons.get(i), i, listener);
        }
        if (cancel != null) addButton(cancel, -1, listener);
        setContentView(root);
        getWindow().setGravity(style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
    }

    private void addButton(String text, final int position, final ItemClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onItemClick(AlertView.this, position);
            }
        });
        root.addView(button);
    }

    public void addExtView(View view) {
        extViews.addView(view);
    }

    /** Raises the content by this many pixels (above the keyboard). */
    public void setMarginBottom(int margin) {
        root.setPadding(24, 24, 24, 24 + margin);
    }

    public void setTag(Object tag) {
        root.setTag(tag);
    }
}
