/*
 * Collects a person's qualifications from one JSON object into five lists: language abilities and
 * IT abilities as item objects, plus certificates, character traits and hobbies as plain strings.
 * updateContentByJson rebuilds every list from scratch and fills them in a fixed key order.
 * Parsing stops at the first key that is missing or malformed, so later lists stay empty. isEmpty
 * reports whether all five lists ended up without entries. The raw JSONArray fields keep the last
 * arrays that were read.
 */
package com.taldatix.app.Item;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerQualItem extends BaseItem {
    public ArrayList<LanguageAbilityItem> languageAbilities;
    public ArrayList<ItAbilityItem> itAbilities;
    public ArrayList<String> certificates;
    public ArrayList<String> characters;
    public ArrayList<String> hobbies;
    private JSONArray languageAbilityArray;
    private JSONArray itAbilityArray;
    private JSONArray certificateArray;
    private JSONArray characterArray;
    private JSONArray hobbyArray;
    public PerQualItem(){
        languageAbilities = new ArrayList<>();
        itAbilities = new ArrayList<>();
        certificates = new ArrayList<>();
        characters = new ArrayList<>();
        hobbies = new ArrayList<>();
    }

    public PerQualItem(JSONObject json){
        super(json);
    }

    /**
     * True only when all five lists have size 0. The lists must exist, which they do after the
     * no-argument constructor or after updateContentByJson has run.
     */
    public boolean isEmpty(){
        return languageAbilities.size() == 0
                && itAbilities.size() == 0
                && certificates.size() == 0
                && characters.size() == 0
                && hobbies.size() == 0;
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
        languageAbilities = new ArrayList<>();
        itAbilities = new ArrayList<>();
        certificates = new ArrayList<>();
        characters = new ArrayList<>();
        hobbies = new ArrayList<>();
        // Keys are read in the order languageAbility, itAbility, certificate, character, hobby,
        // and getJSONArray throws if a key is absent. For example, if "certificate" is missing,
        // the language and IT lists are filled while certificates, characters and hobbies stay
        // empty.
        try {
            languageAbilityArray = json.getJSONArray("languageAbility");
            for (int i = 0; i < languageAbilityArray.length(); i++){
                languageAbilities.add(new LanguageAbilityItem(languageAbilityArray.getJSONObject(i)));
            }
            itAbilityArray = json.getJSONArray("itAbility");
            for (int i = 0; i < itAbilityArray.length(); i++){
                itAbilities.add(new ItAbilityItem(itAbilityArray.getJSONObject(i)));
            }
            certificateArray = json.getJSONArray("certificate");
            for (int i = 0; i < certificateArray.length(); i++){
                certificates.add(certificateArray.getString(i));
            }
            characterArray = json.getJSONArray("character");
            for (int i = 0; i < characterArray.length(); i++){
                characters.add(characterArray.getString(i));
            }
            hobbyArray = json.getJSONArray("hobby");
            for (int i = 0; i < hobbyArray.length(); i++){
                hobbies.add(hobbyArray.getString(i));
            }
        } catch (Exception e) {
            // Every failure is only logged, including a null json, which throws on the first
            // access. Whatever was added before the failure is kept.
            e.printStackTrace();
        }
    }


}
