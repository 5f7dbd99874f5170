/*
 * Supplies the default kind "sxxx" and binds one list row for such an entry. The row shows the
 * highlighted title, the day, the city and a group of position tags, and toggles the saved,
 * official, top and expired markers. Colours come from three flags: read and official are fields
 * inherited from the parent, and isExpired() is checked last, so its colours override earlier
 * ones. Every visibility and colour is set in both branches, so a reused row keeps nothing from a
 * previous entry.
 */
package com.taldatix.app.Item;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatix.app.R;
import com.taldatix.app.widget.ItemsGroupLinearLayout;

import org.json.JSONObject;

public class SXXXListItem extends XYZPListItem {


    public SXXXListItem(JSONObject json) {
        super(json);
    }
    @Override
    public String getDefaultKind(){
        return "sxxx";
    }
    @Override
    public void bindView(View view) {
        TextView titleTextView = (TextView) view.findViewById(R.id.title_view_id);
        titleTextView.setText(highlight(getDisplayTitle()));
        // This colour is provisional, because both branches of the isExpired() check below set the
        // title colour again.
        if (read){
            titleTextView.setTextColor(Color.parseColor("#666666"));
        }else {
            titleTextView.setTextColor(Color.BLACK);
        }
        View saveStateView = view.findViewById(R.id.save_state_view_id);
        if (isSaved()){
            saveStateView.setVisibility(View.VISIBLE);
        }else {
            saveStateView.setVisibility(View.GONE);
        }
        // Each marker view is set VISIBLE or GONE in both branches; GONE also removes the marker's
        // space from the layout.
        ImageView officialStateView = (ImageView)view.findViewById(R.id.official_state_view_id);
        View topStateView = view.findViewById(R.id.top_state_view_id);
        View oldStateView = view.findViewById(R.id.old_state_view_id);
        if (official){
            officialStateView.setVisibility(View.VISIBLE);
        }else {
            officialStateView.setVisibility(View.GONE);
        }
        if (isTop()){
            topStateView.setVisibility(View.VISIBLE);
        }else {
            topStateView.setVisibility(View.GONE);
        }
        final TextView dateTextView = (TextView)view.findViewById(R.id.text_time);
        dateTextView.setText(getShortDate());
        TextView contentTextView = (TextView)view.findViewById(R.id.sub_title_text_id);
        // TextUtils.isEmpty treats both null and "" as empty; in that case the row shows the fixed
        // text "全国" instead of a city.
        if (TextUtils.isEmpty(cityText)){
            contentTextView.setText("全国");
        }else {
            contentTextView.setText(cityText);
        }
        ItemsGroupLinearLayout positionsView = (ItemsGroupLinearLayout)view.findViewById(R.id.end_title_text_id);

        final ImageView iconImageView = (ImageView)view.findViewById(R.id.item_icon_image_id);
        loadLogo(iconImageView);
        // An expired entry shows the old-state marker, dims the logo and all texts, and switches
        // the official icon to its grey variant. Otherwise those settings are restored to their
        // normal values.
        if (isExpired()){
            oldStateView.setVisibility(View.VISIBLE);
            // ImageView.setAlpha(int) takes 0 to 255: 100 draws the logo at about 40% opacity, and
            // 255 restores it fully.
            iconImageView.setAlpha(100);
            titleTextView.setTextColor(Color.parseColor("#aaaaaa"));
            dateTextView.setTextColor(Color.parseColor("#cccccc"));
            contentTextView.setTextColor(Color.parseColor("#cccccc"));
            positionsView.setTextColor(Color.parseColor("#cccccc"));
            officialStateView.setImageResource(R.drawable.icon_offical_grey);
        }else {
            oldStateView.setVisibility(View.GONE);
            iconImageView.setAlpha(255);
            // In the active state a read entry gets the lighter grey title and an unread entry
            // gets the darker one.
            if (read){
                titleTextView.setTextColor(Color.parseColor("#8A8D91"));
            }else {
                titleTextView.setTextColor(Color.parseColor("#515459"));
            }
            dateTextView.setTextColor(Color.parseColor("#8A8D91"));
            contentTextView.setTextColor(Color.parseColor("#8A8D91"));
            positionsView.setTextColor(Color.parseColor("#aaaaaa"));
            officialStateView.setImageResource(R.drawable.icon_official);
        }
        // Cleared first because the view may be reused and would otherwise keep the tags of a
        // previous item; added after the colour is set, which only tags added later take.
        positionsView.clearAll();
        positionsView.addItems(positionNames);

    }
}
