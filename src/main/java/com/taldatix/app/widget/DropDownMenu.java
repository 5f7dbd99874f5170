/*
 * Builds a row of tabs from a DropDownMenuAdapter and opens one tab's menu view at a time inside a
 * container view that the host supplies. setMenuAdapter creates the children, and tap order
 * decides the state: current holds the open tab's position, or -1 when none is open. Tapping the
 * open tab, a menu-less tab or the container closes the menu. Tabs are even children and dividers
 * odd ones, so methods that take a child index need 2 × position for a tab. setMenuContainer must
 * be called before any tab with a menu is tapped.
 */
package com.taldatix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatix.app.R;

/**
 * A bar of filter tabs (a divider between two tabs, so tab i is child 2i). A tab with a menu
 * opens its menu view in the host's menu container; a tab without one toggles its selected state
 * through the listener.
 */
public class DropDownMenu extends LinearLayout {

    /**
     * The selected argument is the state the tab would switch to, the opposite of its current one.
     */
    public interface OnNoMenuTabClickListener {
        /** Returns false to keep the tab as it was. */
        boolean onNoMenuTabClick(View tab, boolean selected);
    }

    public static abstract class DropDownMenuAdapter {
        public abstract int getMenuCount();

        /** 1: the tab has no menu. */
        public int getMenuType(int position) {
            // 0 means the tab has a menu, so by default every tab tries createMenuView.
            return 0;
        }

        public int getMenuWeight(int position) {
            // The same default weight for every tab splits the bar evenly; overriding it for one
            // tab changes that tab's share.
            return 2;
        }

        /**
         * onTabClick always passes null as convertView and the container as parent, and creates
         * the view again on each open. Returning null makes the tab behave like a tab without a
         * menu.
         */
        public abstract View createMenuView(int position, View convertView, View parent);

        public abstract String getMenuTitle(int position);
    }

    private DropDownMenuAdapter adapter;
    private OnNoMenuTabClickListener noMenuTabListener;
    private ViewGroup container;
    /**
     * The open tab's position, or -1 when no menu is shown; isShowing tests it.
     */
    private int current = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The host's view the menus open in. */
    public void setMenuContainer(ViewGroup container) {
        this.container = container;
        // A tap on the container outside the menu's own clickable views closes the menu.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
    }

    public void setOnClickNoMenuTabListner(OnNoMenuTabClickListener listener) {
        noMenuTabListener = listener;
    }

    public void setMenuAdapter(DropDownMenuAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // Gives count tabs and count - 1 dividers: 3 tabs become 5 children, tab, divider, tab,
        // divider, tab, so tab i is child 2i.
        int count = adapter.getMenuCount();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(0xFFDDDDDD);
                // A divider is 1 pixel wide and as tall as the bar.
                addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));
            }
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getMenuTitle(i));
            tab.setTextColor(getResources().getColorStateList(R.color.title_text_color_selector));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(v, position);
                }
            });
            // Zero width plus a weight lets the tabs share the bar's width in proportion to their
            // weights: weights 2, 2 and 4 take a quarter, a quarter and a half.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, adapter.getMenuWeight(i)));
        }
    }

    private void onTabClick(View tab, int position) {
        // Tapping the tab whose menu is open only closes it.
        if (current == position) {
            closeMenu();
            return;
        }
        View menu = adapter.getMenuType(position) == 1 ? null : adapter.createMenuView(position, null, container);
        if (menu == null) {
            // A menu-less tap closes any open menu. It does not set current, so it never counts as
            // showing.
            closeMenu();
            boolean selected = !tab.isSelected();
            // With no listener the tab always toggles; a listener returning false leaves the
            // selected state as it was.
            if (noMenuTabListener == null || noMenuTabListener.onNoMenuTabClick(tab, selected)) {
                tab.setSelected(selected);
            }
            return;
        }
        container.removeAllViews();
        // A view can have only one parent, so a menu view still attached elsewhere is detached
        // before it is added.
        if (menu.getParent() != null) ((ViewGroup) menu.getParent()).removeView(menu);
        container.addView(menu);
        container.setTag(this);
        container.setVisibility(VISIBLE);
        current = position;
    }

    public boolean isShowing() {
        return current >= 0;
    }

    public void closeMenu() {
        // closeMenu can run before setMenuContainer, and then it only resets current.
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(GONE);
        }
        current = -1;
    }

    /** Child at this index (tabs and dividers). */
    public View getTab(int index) {
        // The index counts dividers too; the position-th tab is at 2 × position.
        return getChildAt(index);
    }

    public void setTabTitle(String title, int index, int color) {
        // index is a child index, so the position-th tab is at 2 × position; its text color is set
        // from the color value passed in, in place of the selector.
        TextView tab = (TextView) getChildAt(index);
        tab.setText(title);
        tab.setTextColor(color);
    }

    /** Enables the position-th tab. */
    public void setTabEnabled(boolean enabled, int position) {
        // Doubling skips the dividers: position 1 is child 2.
        getChildAt(position * 2).setEnabled(enabled);
    }

    /** Makes every tab but the last (un)clickable. */
    public void setTabClickableWithoutLast(boolean clickable) {
        // Steps over the even children, the tabs, and stops before the last child. With 3 tabs (5
        // children) it reaches i = 0 and 2, so tab 2 at child 4 keeps its state.
        for (int i = 0; i < getChildCount() - 1; i += 2) {
            getChildAt(i).setEnabled(clickable);
        }
    }

    /** Turns the last tab's selected state over. */
    public void switchLastTab() {
        // The last child is the last tab whenever the bar has at least one tab.
        View last = getChildAt(getChildCount() - 1);
        last.setSelected(!last.isSelected());
    }

    public void resetTabs() {
        // Walks every child, dividers included, and leaves any open menu as it is.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }
}
