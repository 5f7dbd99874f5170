/*
 * Base for entries in a simple selector: a title, a string id that decides equality, and a checked
 * flag that picks the background and text colour in item_selection_city. An empty title is bound
 * as a plain white cell.
 */
package com.taldatix.app.Item;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;

import java.io.Serializable;

/**
 * 简单选择器的数据对象的基类
 */
public class SimpleSelectionItem extends BaseItem implements Serializable {
    public String id = "";
    public boolean isChecked;
    public SimpleSelectionItem(String title){
        super(title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_selection_city;
    }

    @Override
    public void bindView(View view) {
        TextView textView = (TextView)view.findViewById(R.id.item_text_id);
        textView.setText(getTitle());
        // For an empty title only the background is set to white; the text colour is left as it
        // was.
        if (TextUtils.isEmpty(getTitle())){
            textView.setBackgroundColor(Color.WHITE);
        }else {
            if (isChecked){
                textView.setBackgroundResource(R.drawable.bg_selection_city_choose);
                textView.setTextColor(Color.parseColor("#3388ff"));
            }else {
                textView.setBackgroundResource(R.drawable.bg_selection_city);
                textView.setTextColor(Color.parseColor("#666666"));
            }
        }

    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof SimpleSelectionItem){
            SimpleSelectionItem simpleSelectionItem = (SimpleSelectionItem) o;
            return id.equals(simpleSelectionItem.id);
        }
        return super.equals(o);
    }
}
