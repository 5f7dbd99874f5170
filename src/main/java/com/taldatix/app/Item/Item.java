package com.taldatix.app.Item;

/**
 * A selectable entry that belongs to a zone (a university of a region); sections are type 0.
 */
public class Item extends SimpleSelectionItem {
	public String zone;

	public Item(String title) {
		super(title);
	}

	public int getType() {
		return 1;
	}
}
