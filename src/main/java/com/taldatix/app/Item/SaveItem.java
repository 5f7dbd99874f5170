/*
 * Shows one saved (collected) entry in the collection_item_layout row: title, day, intro text, and
 * a category label and icon looked up through BadgeManager. updateContentByJson reads the JSON
 * fields, fixes the layout id and marks the item saved. getCategory prefers the "category" key and
 * falls back to "kind". The spanned getters return null here, so this item is drawn only through
 * bindView.
 */
package com.taldatix.app.Item;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatix.app.R;
import com.taldatix.app.tools.BadgeManager;

import org.json.JSONObject;

public class SaveItem extends InfoItem {
    public String url;
    public String id;
    public String iid;
    public String kind;
    public String info;
    public String time;
    public String date;
    private String category;
    private int layoutId;
    public SaveItem(JSONObject jsonObject){
        super(jsonObject);
    }
    private int getItemLayout(){
        return R.layout.collection_item_layout;
    }
    @Override
    public String getKind() {
        return kind;
    }

    /**
     * These four overrides return null; callers that use spanned text must not expect it from this
     * type.
     */
    @Override
    public Spanned getSpannedTitle() {
        return null;
    }

    @Override
    public Spanned getSpannedSubTitle() {
        return null;
    }

    @Override
    public Spanned getSpannedEndTitle() {
        return null;
    }

    @Override
    public Spanned getSpannedTime() {
        return null;
    }

    @Override
    public String getCategory() {

        return TextUtils.isEmpty(category)?kind:category;
    }

    public String getUrl(){
        return url;
    }
    @Override
    public int getLayoutId() {
        return layoutId;
    }

    public String getInfo(){
        return info;
    }
    @Override
    public String getInfoId() {
        return iid;
    }


    @Override
    public void updateContentByJson(JSONObject jsonObject) {
        super.updateContentByJson(jsonObject);
        if (jsonObject != null){
            id = getStringValueByKeyForJSON(jsonObject , "id", "0");
            iid = getStringValueByKeyForJSON(jsonObject , "iid", "0");
            id = iid;
            kind = getStringValueByKeyForJSON(jsonObject , "kind", "");
            info = getStringValueByKeyForJSON(jsonObject , "info", "");
            url = getStringValueByKeyForJSON(jsonObject, "url", "");
            time = getStringValueByKeyForJSON(jsonObject , "time", null);
            category =  getStringValueByKeyForJSON(jsonObject , "category", "");
            // date is the text before the first space of "time"; a missing "time" leaves date
            // unassigned.
            if (time != null){
                date = time.split(" ")[0];
            }
        }
        // These two steps run even when jsonObject is null, so getLayoutId always returns the
        // collection layout afterwards and the item always counts as saved.
        layoutId = getItemLayout();
        setSaved(true);
    }

    @Override
    public void bindView(View view) {
        TextView titleTextView = (TextView)view.findViewById(R.id.title_text_id);
        TextView dateTextView = (TextView)view.findViewById(R.id.text_date_id);
        TextView introTextView = (TextView)view.findViewById(R.id.text_intro_id);
        TextView typeTextView = (TextView)view.findViewById(R.id.text_type_id);
        ImageView logoImageView = (ImageView)view.findViewById(R.id.image_logo_id);

        titleTextView.setText(getTitle());
        dateTextView.setText(date);
        introTextView.setText(info);
        // The label and the icon are both keyed by getCategory(), so they follow the same
        // category-or-kind choice.
        typeTextView.setText(BadgeManager.getInstance().getLabel(getCategory()));
        int logoId = BadgeManager.getInstance().getIconResId(getCategory());
        // A resource id of 0 means there is no icon for this category, and the image view is
        // cleared, so a recycled row shows no other entry's icon.
        if (logoId != 0){
            logoImageView.setImageResource(logoId);
        } else {
            logoImageView.setImageDrawable(null);
        }
    }

}
