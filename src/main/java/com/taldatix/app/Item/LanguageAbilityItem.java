/*
 * Holds one language entry of the resume. BaseItem's constructor calls the override here to fill
 * it from JSON, or it is built empty and filled through the setters.
 */
package com.taldatix.app.Item;

import android.view.View;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One 语言能力 (language) of the resume: the language, its speaking and writing levels (1-based
 * DataTransTools.Ablity) and a detail. Serializable: the list travels in an intent.
 */
public class LanguageAbilityItem extends BaseItem implements Serializable {
    /**
     * No initializers, since one would run after BaseItem's constructor and undo the values read
     * from JSON.
     */
    private int resumeId;
    private String language;
    private int verbal;
    private int writing;
    private String detail;

    /**
     * Built this way, the levels start at 0 and the texts at null until they are set.
     */
    public LanguageAbilityItem() {
    }

    public LanguageAbilityItem(JSONObject json) {
        super(json);
    }

    /**
     * Set only from JSON; there is no setter.
     */
    public int getResumeId() {
        return resumeId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getVerbal() {
        return verbal;
    }

    public void setVerbal(int verbal) {
        this.verbal = verbal;
    }

    public int getWriting() {
        return writing;
    }

    public void setWriting(int writing) {
        this.writing = writing;
    }

    public String getDetail() {
        return detail;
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
        resumeId = getIntValueByKeyForJSON(json, "resume_id", 0);
        language = getStringValueByKeyForJSON(json, "language", "");
        // A missing level counts as 1, the first level.
        verbal = getIntValueByKeyForJSON(json, "verbal", 1);
        writing = getIntValueByKeyForJSON(json, "writing", 1);
        detail = getStringValueByKeyForJSON(json, "detail", "");
    }
}
