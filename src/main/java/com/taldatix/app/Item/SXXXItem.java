/*
 * Fixes the kind of an XYZPItem to the literal "sxxx" and passes both the JSON and title
 * construction straight to the parent.
 */
package com.taldatix.app.Item;

import org.json.JSONObject;

public class SXXXItem extends XYZPItem{

    public SXXXItem(JSONObject json){
        super(json);
    }
    public SXXXItem(String title){
        super(title);
    }
    @Override
    public String getKind(){
        return "sxxx";
    }

}
