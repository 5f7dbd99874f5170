/*
 * Groups selectable entries under one section title; the two-argument constructor seeds the list
 * with an entry that stands for the whole section.
 */
package com.taldatix.app.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SectionItem  extends Item implements Serializable {
    public List<SimpleSelectionItem> items = new ArrayList<>();

    public SectionItem(String title) {
        super(title);
    }

    /**
     * Puts a first entry at the head of items, labelled with the title plus "全部高校" ("all
     * universities") and carrying the section's id both as its id and as its zone. Item must be a
     * SimpleSelectionItem subtype for this add to compile.
     */
    public SectionItem(String title,String id) {
        super(title);
        this.id = id;
        Item top = new Item(title+"全部高校");
        top.id = id;
        top.zone = id;
        items.add(top);
    }

    @Override
    public int getType() {
        return 0;
    }

    public List<SimpleSelectionItem> getItems(){
        return items;
    }

}
