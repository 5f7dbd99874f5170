package com.taldatix.app.tools;

import com.taldatix.app.Item.InfoItem;

/**
 * The entry handed to ItemDetailActivity: the screen that opens it sets it, the detail screen
 * shows it.
 */
public class InfoItemHolder {
    private static final InfoItemHolder instance = new InfoItemHolder();
    private InfoItem item;

    public static InfoItemHolder getInstance() {
        return instance;
    }

    public InfoItem getItem() {
        return item;
    }

    public void setItem(InfoItem item) {
        this.item = item;
    }
}
