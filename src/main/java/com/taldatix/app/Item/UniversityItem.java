/*
 * Describes a university for a selector: name, short name, type, order and four on/off markers.
 * The markers are packed into one bit mask that hasFlag tests. Entries come from JSON, or from a
 * title alone for an entry with every marker set. bindView writes only the title into
 * university_item_layout.
 */
package com.taldatix.app.Item;

import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversityItem extends BaseItem {
    private int id;
    private String shortName;
    private String type;
    private int order;
    private int flags;
    private int isXjh = 0;
    private int isSxxx = 0;
    private int isXyzp = 0;
    private int isZph = 0;
    /**
     * Builds an entry not backed by data, with id 0 and all four markers set to 1, so flags
     * becomes 8+4+2+1 = 15 and hasFlag is true for any tag made of those bits.
     */
    public UniversityItem(String title){
        super(title);
        id=0;
        order = 0;
        isXjh = 1;
        isZph = 1;
        isSxxx = 1;
        isXyzp = 1;
        shortName = "";
        // 初始化为全部
        flags = 8*isXjh+4*isZph+2*isXyzp+1*isSxxx;
    }
    /**
     * Required keys "name", "id", "type" and "order" are read in that order. If one is missing,
     * the JSONException is swallowed and the fields read so far keep their values; flags then
     * stays 0 and shortName may stay null.
     */
    public UniversityItem(JSONObject json){
        super("");
        try {
            // The markers start at 0 so that any key absent from the JSON counts as off.
            isXjh = 0;
            isZph = 0;
            isSxxx = 0;
            isXyzp = 0;
            String title = json.getString("name");
            setTitle(title);
            this.id = json.getInt("id");
            this.type = json.getString("type");
            this.order = json.getInt("order");

            if (json.has("short")) {
                this.shortName = json.getString("short");
            }
            else {
                shortName = title;
            }

            if (json.has("isxjh"))
                this.isXjh = json.getInt("isxjh");
            if (json.has("iszph"))
                this.isZph = json.getInt("iszph");
            if (json.has("isxyzp"))
                this.isXyzp = json.getInt("isxyzp");
            if (json.has("issxxx"))
                isSxxx = json.getInt("issxxx");
            // Packs the markers into bits: isxjh 8, iszph 4, isxyzp 2, issxxx 1. For example,
            // isxjh=1, iszph=0, isxyzp=1, issxxx=0 gives 10.
            flags = 8*isXjh+4*isZph+2*isXyzp+1*isSxxx;

        } catch (JSONException e) {
        }
    }

    public String getShortName(){
        return shortName;
    }
    /**
     * True only when every bit of tag is set in flags. With flags 10, hasFlag(8) gives 10&8=8,
     * which is true; hasFlag(4) gives 0, which is false; hasFlag(12) gives 8, which is false.
     */
    public boolean hasFlag(int tag){
        return tag == (flags & tag);
    }
    public String getType(){
        return type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.university_item_layout;
    }

    @Override
    public void bindView(View view) {
        TextView textView = (TextView)view.findViewById(R.id.title_view_id);
        textView.setText(getTitle());
    }

    public int getId(){ return id;}

}
