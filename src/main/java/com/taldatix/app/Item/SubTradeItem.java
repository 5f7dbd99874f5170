/*
 * Extends NormalItem with the id of the parent trade type, read from "trade_type_id" after the
 * name and id, with "" as the fallback.
 */
package com.taldatix.app.Item;

import org.json.JSONObject;

/**
 * 细分行业
 */
public class SubTradeItem extends NormalItem{
    String tradeTypeId;
    public SubTradeItem(JSONObject jsonObject){
        super(jsonObject);
        tradeTypeId = getStringValueByKeyForJSON(jsonObject,"trade_type_id","");
    }
    public String getTradeTypeId(){
        return tradeTypeId;
    }
}
