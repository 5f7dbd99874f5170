/*
 * Represents one submitted application record: which position at which company, when it was sent,
 * its state and a link. Fields come from a JSON object, and bindView shows the position name, the
 * company name and the day part of the submit time in the resume_record_item_layout row.
 */
package com.taldatix.app.Item;

import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;

import org.json.JSONObject;

public class PostItem extends BaseItem {
    public String kind;
    String id;
    String infoId;
    String companyName;
    public String positionId;
    String positionName;
    String email;
    String submitTime;
    String state;
    String date;
    public String url;

    public PostItem(JSONObject json){
        super(json);
    }

    @Override
    public int getLayoutId() {
        return R.layout.resume_record_item_layout;
    }

    @Override
    public void updateContentByJson(JSONObject json) {
        super.updateContentByJson(json);
        if (json != null){
            id = getStringValueByKeyForJSON(json , "id", "0");
            kind = getStringValueByKeyForJSON(json , "kind", "");
            infoId = getStringValueByKeyForJSON(json , "info_id", "0");
            companyName = getStringValueByKeyForJSON(json , "companyName", "0");
            positionId = getStringValueByKeyForJSON(json , "position_id", "0");
            positionName = getStringValueByKeyForJSON(json , "positionName", "0");
            email = getStringValueByKeyForJSON(json , "email", "0");
            submitTime = getStringValueByKeyForJSON(json , "submit_time", null);
            state = getStringValueByKeyForJSON(json , "state", "0");
            url = getStringValueByKeyForJSON(json,"url",null);
            // date keeps only the text before the first space of submit_time; if there is no
            // space, it is the whole string. When submit_time is missing, date is not assigned at
            // all.
            if (submitTime != null){
                date = submitTime.split(" ")[0];
            }
        }
    }

    @Override
    public void bindView(View view) {
        TextView nameTextView = (TextView)view.findViewById(R.id.name_text_id);
        TextView compangTextView = (TextView)view.findViewById(R.id.company_text_id);
        TextView timeTextView = (TextView)view.findViewById(R.id.time_text_id);
        nameTextView.setText(positionName);
        compangTextView.setText(companyName);
        timeTextView.setText(date);
    }
}
