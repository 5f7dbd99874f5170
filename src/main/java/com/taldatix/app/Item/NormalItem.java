/*
 * Pairs a display title with a string id, either given directly or read from a JSON object's
 * "name" and "id" keys.
 */
package com.taldatix.app.Item;

import android.view.View;

import org.json.JSONObject;

public class NormalItem extends BaseItem {
    private String id;

    public NormalItem(String id, String title){
        super(title);
        this.id = id;
    }

    public NormalItem(JSONObject json){
        super(json);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    public String getId(){
        return id;
    }

    @Override
    public void bindView(View view) {

    }

    @Override
    public void updateContentByJson(JSONObject json) {
        super.updateContentByJson(json);
        if (json != null){
            setTitle(getStringValueByKeyForJSON(json, "name", getTitle()));
            id = getStringValueByKeyForJSON(json , "id", "0");
        }
    }
}
