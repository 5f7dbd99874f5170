/*
 * Stand-in for SlidingMenu (not served here): holds the menu ("behind") view beside the content;
 * the menu stays hidden (the code opens it by a swipe, which nothing makes here). Sizes, shadow, fade and touch modes are
 * kept but not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private int mode, shadowWidth, shadowDrawable, behindOffset, behindWidth, touchModeAbove, touchModeBehind;
    private float fadeDegree, behindScrollScale;
    private final FrameLayout behind;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(GONE);
        addView(behind);
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    public void setMode(int mode) { this.mode = mode; }

    public void setShadowWidthRes(int res) { shadowWidth = getResources().getDimensionPixelSize(res); }

    public void setShadowDrawable(int res) { shadowDrawable = res; }

    public void setBehindOffsetRes(int res) { behindOffset = getResources().getDimensionPixelSize(res); }

    public void setBehindWidth(int width) { behindWidth = width; }

    public void setFadeDegree(float degree) { fadeDegree = degree; }

    public void setTouchModeAbove(int mode) { touchModeAbove = mode; }

    public void setTouchModeBehind(int mode) { touchModeBehind = mode; }

    public void setBehindScrollScale(float scale) { behindScrollScale = scale; }
}
