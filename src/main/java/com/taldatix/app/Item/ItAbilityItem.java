/*
 * Holds one computer skill of the resume. It is filled from JSON when the constructor goes through
 * updateContentByJson, or set field by field.
 */
package com.taldatix.app.Item;

import android.view.View;

import org.json.JSONObject;

/**
 * One 计算机能力 (computer skill) of the resume: the skill and its level (1 精通, 2 熟练).
 */
public class ItAbilityItem extends BaseItem {
    /**
     * These fields have no initializers because BaseItem's constructor fills them through
     * updateContentByJson, and an initializer would run afterwards and reset them.
     */
    private int ability;
    private String skill;

    public ItAbilityItem() {
    }

    public ItAbilityItem(JSONObject json) {
        super(json);
    }

    public int getAbility() {
        return ability;
    }

    public void setAbility(int ability) {
        this.ability = ability;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void bindView(View view) {
    }

    @Override
    public void updateContentByJson(JSONObject json) {
        super.updateContentByJson(json);
        // A missing level reads as 0, and a missing skill as empty text.
        ability = getIntValueByKeyForJSON(json, "ability", 0);
        skill = getStringValueByKeyForJSON(json, "skill", "");
    }
}
