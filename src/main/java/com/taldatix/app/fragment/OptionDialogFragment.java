/*
 * Shows a titled list of strings as a dialog and passes the tapped option's index to a listener.
 * Callers chain setTitle and setItems before the fragment is shown. The setters only store values,
 * and setItems also applies the style. onCreateDialog reads the stored title, items and listener
 * when it builds the dialog.
 */
package com.taldatix.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.taldatix.app.widget.dialog.SelectionDialogFragment;

import java.util.Arrays;

/**
 * A titled list of options (the app's SelectionDialogFragment) shown as a dialog fragment; a tap
 * closes it and reports the option's position.
 */
public class OptionDialogFragment extends DialogFragment {
    public interface OnOptionSelectedListener {
        void onOptionSelected(int which, DialogInterface dialog);
    }

    private String title;
    private String[] items;
    private OnOptionSelectedListener listener;

    public OptionDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    /** style: the DialogFragment style (2: STYLE_NO_FRAME). */
    public OptionDialogFragment setItems(String[] items, int style, OnOptionSelectedListener listener) {
        this.items = items;
        this.listener = listener;
        // A theme of 0 lets DialogFragment pick the default theme for the given style.
        setStyle(style, 0);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new SelectionDialogFragment(getActivity()).setTitle(title).setMenusWithMenuSelectedListener(Arrays.asList(items),
                new SelectionDialogFragment.OnMenuSelectedListener() {
                    @Override
                    public void onMenuSelected(int index, DialogInterface dialog) {
                        // The index comes through unchanged, so it is the position in the array
                        // given to setItems.
                        listener.onOptionSelected(index, dialog);
                    }
                });
    }
}
