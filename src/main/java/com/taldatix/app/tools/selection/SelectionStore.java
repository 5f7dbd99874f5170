/*
 * One filter object for the whole process, whose public fields the info session lists read and
 * write directly. The setters only replace values. setSelectedItems copies the list it is given,
 * so later changes to the caller's list do not reach the store.
 */
package com.taldatix.app.tools.selection;

import com.taldatix.app.Item.SectionItem;
import com.taldatix.app.Item.SimpleSelectionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The info session lists' shared filter: time mode ("after", "before" or the favourites'
 * "myzone"), region and universities.
 */
public class SelectionStore {
    private static final SelectionStore instance = new SelectionStore();
    /**
     * The lists start in the "after" mode until setTimeMode changes it.
     */
    public String timeMode = "after";
    public List<SimpleSelectionItem> selectedItems = new ArrayList<>();
    public SectionItem selectedSection;
    /**
     * This has no setter and is changed only through the field.
     */
    public Object selectedZone;

    public static SelectionStore getInstance() {
        return instance;
    }

    public void setTimeMode(String timeMode) {
        this.timeMode = timeMode;
    }

    public void setSelectedItems(List<SimpleSelectionItem> items) {
        selectedItems = new ArrayList<>(items);
    }

    public void setSelectedSection(SectionItem section) {
        selectedSection = section;
    }
}
