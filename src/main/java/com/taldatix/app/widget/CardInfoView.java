/*
 * Fills a single text view with the student's card from a JSON object: the name on the first line,
 * and college, major, degree and graduation on the second, separated by two spaces.
 */
package com.taldatix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taldatix.app.tools.CommonUtils;

import org.json.JSONObject;

/**
 * The student's card (小名片) on the resume page: name, school, major, degree and graduation.
 */
public class CardInfoView extends TextView {
    public CardInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCardInfo(JSONObject card) {
        // Each key is read through CommonUtils.optString with an empty-string fallback argument.
        // The keys mix naming styles (college_name next to majorName), and each must match the
        // JSON exactly.
        setText(CommonUtils.optString(card, "name", "") + "\n" + CommonUtils.optString(card, "college_name", "") + "  "
                + CommonUtils.optString(card, "majorName", "") + "  " + CommonUtils.optString(card, "degreeName", "") + "  "
                + CommonUtils.optString(card, "graduationName", ""));
    }
}
