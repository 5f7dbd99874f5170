package com.taldatix.app.tools.AlterDialogSet;

/**
 * A tap on an AlertView's button: the AlertView and the button's position (-1: cancel).
 */
public interface ItemClickListener {
    void onItemClick(Object o, int position);
}
