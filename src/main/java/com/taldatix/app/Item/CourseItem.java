package com.taldatix.app.Item;

import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;

/**
 * A lesson of an online course in the course page's lesson list.
 */
public class CourseItem extends BaseItem {

	@Override
	public int getLayoutId() {
		return R.layout.item_course_lesson;
	}

	@Override
	public void bindView(View view) {
		((TextView) view.findViewById(R.id.title_view_id)).setText(getTitle());
	}
}
