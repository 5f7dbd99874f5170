/*
 * A bare item with no layout and no binding that keeps only an int id, read from the JSON "id"
 * key.
 */
package com.taldatix.app.Item;

import android.view.View;

import org.json.JSONObject;

public class SimpleStringItem extends BaseItem {
    private int id;
    public SimpleStringItem(JSONObject jsonObject){
        super(jsonObject);
        // Reads "id" after the base constructor has run, with 0 as the fallback; the no-argument
        // constructor leaves id at 0.
        id = getIntValueByKeyForJSON(jsonObject, "id", 0);
    }
    public SimpleStringItem(){

    }
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void bindView(View view) {

    }
}
