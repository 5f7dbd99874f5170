/*
 * Parses the filter data from the app's assets once and serves it from memory. init must run
 * before any other method, because each of them reads the parsed object. The two load methods call
 * back at once, on the caller's thread, through onLoaded; onUpdated is not called by this code.
 * The school lookups walk every region on each call.
 */
package com.taldatix.app.tools;

import android.content.Context;

import com.taldatix.app.Item.Item;
import com.taldatix.app.Item.SectionItem;
import com.taldatix.app.Item.SimpleSelectionItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The lists' filter data shipped with the app (assets/filter_data.json): "trade" (names keyed
 * "1", "2", ...), "city" (names) and "school" (regions with their universities).
 */
public class JsonDataLoader {
    private static final JsonDataLoader instance = new JsonDataLoader();
    private JSONObject data;

    public interface JsonDataListener {
        void onLoaded(JSONObject data);

        void onUpdated(JSONObject data);
    }

    public interface SchoolDataCallback {
        void onLoaded(List<SimpleSelectionItem> sections);

        void onUpdated(List<SimpleSelectionItem> sections);
    }

    public static JsonDataLoader getInstance() {
        return instance;
    }

    public void init(Context context) {
        try {
            InputStream in = context.getAssets().open("filter_data.json");
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            data = new JSONObject(new String(bytes, "UTF-8"));
        } catch (Exception e) {
            // A missing or malformed file ends start-up with an unchecked exception rather than
            // leaving data null.
            throw new IllegalStateException("filter_data.json", e);
        }
    }

    public void load(JsonDataListener listener) {
        // The listener gets the shared object itself, so any change it makes is seen by later
        // callers.
        listener.onLoaded(data);
    }

    /** The regions as sections, each starting with its "all universities" entry. */
    public void load(SchoolDataCallback callback) {
        List<SimpleSelectionItem> sections = new ArrayList<>();
        JSONArray regions = data.optJSONArray("school");
        for (int i = 0; i < regions.length(); i++) {
            JSONObject region = regions.optJSONObject(i);
            SectionItem section = new SectionItem(region.optString("name"), region.optString("id"));
            JSONArray schools = region.optJSONArray("items");
            for (int j = 0; j < schools.length(); j++) {
                Item school = new Item(schools.optJSONObject(j).optString("name"));
                school.id = schools.optJSONObject(j).optString("id");
                // zone keeps the region's id, which getSectionTitle turns back into the region's
                // name.
                school.zone = section.id;
                section.items.add(school);
            }
            sections.add(section);
        }
        // The list is built anew on each call, so callers may change it freely.
        callback.onLoaded(sections);
    }

    /** Title of the region with this id; "" when unknown. */
    public String getSectionTitle(String id) {
        JSONArray regions = data.optJSONArray("school");
        for (int i = 0; i < regions.length(); i++) {
            // Exact string match: with two regions of one id the first wins, and an id of null
            // matches none.
            if (regions.optJSONObject(i).optString("id").equals(id)) return regions.optJSONObject(i).optString("name");
        }
        return "";
    }

    /** Full name of a school by its short name; the short name itself when unknown. */
    public String getSchoolName(String shortName) {
        JSONArray regions = data.optJSONArray("school");
        for (int i = 0; i < regions.length(); i++) {
            JSONArray schools = regions.optJSONObject(i).optJSONArray("items");
            for (int j = 0; j < schools.length(); j++) {
                // Matches the "short" field and returns "name"; a short name found in two regions
                // resolves to the one met first.
                if (schools.optJSONObject(j).optString("short").equals(shortName)) return schools.optJSONObject(j).optString("name");
            }
        }
        return shortName;
    }
}
