/*
 * Builds and shows a popup pinned to the bottom of the screen, with a title, a description and an
 * optional RecyclerView list, and dims the host activity window while it is open. Settings are
 * collected in Builder. The constructor copies them and, when canInitView allows, inflates the
 * layout and configures the window straight away. show() lowers the activity window alpha before
 * placing the popup, and the dismiss listener that initLayout installs sets it back to 1.
 * newBuilder copies a built popup's settings back into a Builder so that a variant can be made.
 */
package com.taldatix.app.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatix.app.R;
import com.taldatix.app.base.adapter.CommonAdapter;

public class EducationPopupWindow extends PopupWindow {
    /**
     * Default dim level for the activity window while the popup is shown; Builder starts mAlpha at
     * this value.
     */
    public static final float POPUPWINDOW_ALPHA = 0.8f;
    /**
     * Marker animation style: initView then skips setAnimationStyle, and dismiss clears the
     * content view's animation.
     */
    public static final int NO_ANIMATION = -1;


    protected float mAlpha;
    protected View mParentView;
    protected View mContentView;
    protected int layoutId;

    protected boolean mIsFocus;
    protected boolean mIsOutsideTouch;
    protected Activity mActivity;
    /**
     * Colour 0 is fully transparent, so only the inflated layout's own background shows.
     */
    private Drawable mBackgroundDrawable = new ColorDrawable(0);
    protected int mAnimationStyle;
    protected String title;
    protected String desc;
    protected CommonAdapter adapter;
    /**
     * List index scrolled to after the adapter is attached; indexes outside 0 to itemCount minus 1
     * are ignored.
     */
    protected int scrollPosition;
    /**
     * When null, initLayout creates a vertical LinearLayoutManager for the list.
     */
    protected RecyclerView.LayoutManager layoutManager;
    protected int paddingLeft;
    protected int paddingRight;


    public EducationPopupWindow(Builder builder) {
        this.mActivity = builder.mActivity;
        this.mParentView = builder.parentView;
        this.layoutId = builder.layoutId;
        this.mAnimationStyle = builder.mAnimationStyle;
        this.mAlpha = builder.mAlpha;
        this.mIsFocus = builder.mIsFocus;
        this.mIsOutsideTouch = builder.mIsOutsideTouch;
        this.title = builder.title;
        this.desc = builder.desc;
        this.adapter = builder.adapter;
        this.scrollPosition = builder.scrollPosition;
        this.layoutManager = builder.layoutManager;
        this.paddingLeft = builder.paddingLeft;
        this.paddingRight = builder.paddingRight;
        // canInitView is called from this constructor, so an override runs before any subclass
        // field is initialised.
        if (canInitView()) {
            initView();
        }
    }

    /**
     * The adapter and layoutManager references are shared with the new Builder, not duplicated.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * 设置窗口透明度
     */
    protected void setWindowAlpha(float alpha) {
        // Changes the whole activity window rather than the popup, and also overwrites its
        // verticalMargin on every call.
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        params.verticalMargin = 100f;
        mActivity.getWindow().setAttributes(params);
    }

    protected void initView() {
        // Must run first, because setContentView below uses the mContentView it inflates.
        initLayout();
        // 设置宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置是否获取焦点
        setFocusable(mIsFocus);
        // 设置是否可以外部触摸
        setOutsideTouchable(mIsOutsideTouch);
        // 设置背景色
        setBackgroundDrawable(mBackgroundDrawable);
        // 设置view
        setContentView(mContentView);
        // Example: -1 keeps the window's default animation, 0 or -5 select style_bottomAnimation,
        // and a positive style id is used as given.
        if (mAnimationStyle == NO_ANIMATION) {
            return;
        }
        // 设置动画
        setAnimationStyle(mAnimationStyle <= 0 ? R.style.style_bottomAnimation : mAnimationStyle);
    }

    protected int getLayoutId() {
        // Any non-positive id falls back to view_education_select; a custom layout still needs
        // tv_title, tv_desc and iv_close, plus rv_list when there is an adapter, because
        // initLayout uses these without null checks.
        return layoutId <= 0 ? R.layout.view_education_select : layoutId;
    }

    protected void initLayout() {
        mContentView = LayoutInflater.from(mActivity).inflate(getLayoutId(), null);
        TextView tvTitle = mContentView.findViewById(R.id.tv_title);
        // A null title or description shows as empty text.
        tvTitle.setText(title == null ? "" : title);
        TextView tvDesc = mContentView.findViewById(R.id.tv_desc);
        tvDesc.setText(desc == null ? "" : desc);
        // recycleView

        if (adapter != null) {
            RecyclerView rvList = mContentView.findViewById(R.id.rv_list);
            // Only the horizontal padding comes from the Builder; top and bottom are set to 0.
            rvList.setPadding(paddingLeft, 0, paddingRight, 0);
            // When none is given, a vertical LinearLayoutManager is created for this list only, so
            // a popup from newBuilder creates its own.
            RecyclerView.LayoutManager manager = layoutManager;
            if (manager == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                manager = layoutManager;
            }
            rvList.setLayoutManager(manager);
            rvList.setAdapter(adapter);
            // Example: with 5 items, positions 0 to 4 scroll and 5 or -1 are skipped.
            if (scrollPosition >= 0 && scrollPosition < adapter.getItemCount()){
                rvList.scrollToPosition(scrollPosition);
            }
        }

        mContentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        // Every dismissal restores full window opacity; calling setOnDismissListener again
        // replaces this listener and leaves the window dimmed.
        setOnDismissListener(() -> setWindowAlpha(1f));

    }

    public View getViewById(int id) {
        return mContentView.findViewById(id);
    }

    public void show() {
        setWindowAlpha(mAlpha);
        // The anchor view only supplies the window to show in; Gravity.BOTTOM with zero offsets
        // places the popup against the bottom edge.
        if (mParentView == null) {
            showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
        } else {
            showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // With NO_ANIMATION, any running animation on the content is cleared before the window
        // closes.
        if (mAnimationStyle == NO_ANIMATION){
            mContentView.clearAnimation();
        }
        super.dismiss();
    }

    public void hide() {
        dismiss();
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    /**
     * Subclasses can return false to skip inflating and configuring the window in the constructor.
     */
    protected boolean canInitView() {
        return true;
    }

    /**
     * Defaults: focusable, touchable outside, alpha 0.8, and layoutId and animation 0, which
     * select the built-in layout and animation.
     */
    public static class Builder {
        protected Activity mActivity;
        protected View parentView;
        protected int layoutId;
        protected int mAnimationStyle;
        protected float mAlpha = POPUPWINDOW_ALPHA;
        protected boolean mIsOutsideTouch = true;
        protected boolean mIsFocus = true;
        protected String title;
        protected String desc;
        protected CommonAdapter adapter;
        protected int scrollPosition;
        protected RecyclerView.LayoutManager layoutManager;
        protected int paddingLeft;
        protected int paddingRight;

        /**
         * Protected so that subclasses can add their own settings.
         */
        protected Builder() {
        }

        private Builder(EducationPopupWindow educationPopupWindow) {
            this.mActivity = educationPopupWindow.mActivity;
            this.parentView = educationPopupWindow.mParentView;
            this.layoutId = educationPopupWindow.layoutId;
            this.mAnimationStyle = educationPopupWindow.mAnimationStyle;
            this.mAlpha = educationPopupWindow.mAlpha;
            this.mIsFocus = educationPopupWindow.mIsFocus;
            this.mIsOutsideTouch = educationPopupWindow.mIsOutsideTouch;
            this.title = educationPopupWindow.title;
            this.desc = educationPopupWindow.desc;
            this.adapter = educationPopupWindow.adapter;
            this.scrollPosition = educationPopupWindow.scrollPosition;
            this.layoutManager = educationPopupWindow.layoutManager;
            this.paddingLeft = educationPopupWindow.paddingLeft;
            this.paddingRight = educationPopupWindow.paddingRight;
        }

        /**
         * Must be set before build, because the constructor inflates the layout with this
         * activity.
         */
        public Builder with(Activity activity) {
            this.mActivity = activity;
            return this;
        }

        public Builder parentView(View view) {
            this.parentView = view;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder animationStyle(int animationStyle) {
            this.mAnimationStyle = animationStyle;
            return this;
        }

        public Builder isOutsideTouch(boolean isOutsideTouch) {
            this.mIsOutsideTouch = isOutsideTouch;
            return this;
        }

        public Builder isFocus(boolean isFocus) {
            this.mIsFocus = isFocus;
            return this;
        }

        /**
         * Activity window alpha while the popup is shown, from 0 (fully transparent) to 1 (no
         * dimming).
         */
        public Builder backgroundAlpha(float alpha) {
            this.mAlpha = alpha;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder adapter(CommonAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder layoutManager(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        /**
         * Values are pixels, passed to View.setPadding.
         */
        public Builder setPadding(int paddingLeft, int paddingRight) {
            this.paddingLeft = paddingLeft;
            this.paddingRight = paddingRight;
            return this;
        }

        public Builder scrollPosition(int scrollPosition) {
            this.scrollPosition = scrollPosition;
            return this;
        }

        /**
         * The layout is inflated here, and later Builder changes do not reach the built popup.
         */
        public EducationPopupWindow build() {
            return new EducationPopupWindow(this);
        }
    }

}
