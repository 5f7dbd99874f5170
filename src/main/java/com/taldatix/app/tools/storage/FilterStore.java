/*
 * Keeps one filter for the campus recruitment lists in public fields. setSelectedCities copies the
 * list it is given, while the position and the zone tag are stored as passed.
 */
package com.taldatix.app.tools.storage;

import com.taldatix.app.Item.SimpleSelectionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The campus recruitment lists' shared filter: cities, position (trade) and the favourites mode
 * ("myzone").
 */
public class FilterStore {
    private static final FilterStore instance = new FilterStore();
    public List<SimpleSelectionItem> selectedCities = new ArrayList<>();
    /**
     * Null until a position is set.
     */
    public SimpleSelectionItem selectedPosition;
    /**
     * Null until setZoneTag is called.
     */
    public String zoneTag;

    public static FilterStore getInstance() {
        return instance;
    }

    public void setSelectedCities(List<SimpleSelectionItem> cities) {
        selectedCities = new ArrayList<>(cities);
    }

    public void setSelectedPosition(SimpleSelectionItem position) {
        selectedPosition = position;
    }

    public void setZoneTag(String zoneTag) {
        this.zoneTag = zoneTag;
    }
}
