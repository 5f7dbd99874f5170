/*
 * Describes one resume entry with its id, its name and an is-default marker read from JSON, plus a
 * checked flag that only the UI sets.
 */
package com.taldatix.app.Item;

import android.view.View;

import org.json.JSONObject;

public class ResumeItem extends BaseItem{
    private int id;
    private String name;
    private int isDefault;
    private boolean checked;
    public ResumeItem(JSONObject jsonObject){
        super(jsonObject);
    }
    public int getIsDefault(){
        return isDefault;
    }

    public void setChecked(boolean isChecked){
        checked = isChecked;
    }
    public int getId(){return id;}
    public boolean isChecked(){return checked;}
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void bindView(View view) {

    }
    @Override
    public void updateContentByJson(JSONObject value) {
        super.updateContentByJson(value);
        id = getIntValueByKeyForJSON(value, "id", 0);
        name = getStringValueByKeyForJSON(value, "resume_name", "");
        isDefault = getIntValueByKeyForJSON(value, "is_default", 0);
    }
    @Override
    public String getTitle(){
        return name;
    }
}
