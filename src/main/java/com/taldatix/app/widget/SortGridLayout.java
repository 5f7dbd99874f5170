/*
 * Builds a grid menu of text cells from a list of strings. setItems clears the grid and calls
 * addItem for each string; addItem creates a TextView, tags it with its text and sizes it to an
 * even share of the screen width. A click passes the cell and its tag to the item listener, and
 * getItems reads the tags back in child order. The column count is 6 unless setColumncount gives a
 * non-zero value.
 */
package com.taldatix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.taldatix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用GridLayout实现的方块式菜单
 */
public class SortGridLayout extends GridLayout {

	private OnItemClickListener itemClickListener;
	private int columnCount;//一行有几个item，为0时默认6
	public interface OnItemClickListener{
		void onItemClick(View item, String name);
	}

	public SortGridLayout(Context context) {
		this(context, null);
	}

	public SortGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SortGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Runs from the constructor, before setColumncount can be called, so the grid starts with
		// 6 columns; setColumncount applies its count again.
		applyColumnCount();
	}

	/**
	 * A stored count of 0 (the default) falls back to 6 columns.
	 */
	private void applyColumnCount(){
		if(getColumncount() != 0){
			setColumnCount(getColumncount());
		}else {
			setColumnCount(6);
		}
	}

	private TextView createCell(String name){
		TextView cell = new TextView(getContext());
		cell.setBackgroundResource(R.drawable.sgl_tv_bg);
		cell.setTextSize(22);
		cell.setGravity(Gravity.CENTER);
		cell.setText(name);
		return cell;
	}

	public void addItem(String content){

		//margin的像素值
		int dpmargin = 5;
		int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpmargin,getResources().getDisplayMetrics());//5为dp值

		//设置合适的宽和高
		int dpRight = 6;//界面空余的宽度，为dp值
		int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpRight,getResources().getDisplayMetrics());

		TextView cell = createCell(content);
		// Clicks and getItems read the item text back from this tag.
		cell.setTag(content);
		GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
		// Uses the grid's applied column count. Example at density 2 with 1080 px and 6 columns:
		// margin 10, width 12, so 1080 / 6 − 20 − 6 = 154 px; the screen division is done in
		// integers first.
		lp.width = (int) (getResources().getDisplayMetrics().widthPixels / getColumnCount() - margin * 2 - width * 0.5);
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.setMargins(margin, margin, margin, margin);
		cell.setBackgroundResource(R.drawable.sgl_tv_bg);
		// Replaces createCell's text size of 22.
		cell.setTextSize(15);
		cell.setLayoutParams(lp);
		cell.setOnClickListener(cellClickListener);
		addView(cell);
	}

	private OnClickListener cellClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(itemClickListener != null){
				itemClickListener.onItemClick(v, (String)v.getTag());
			}
		}
	};

	public int getColumncount() {
		return columnCount;
	}

	/**
	 * Returns one tag per child in display order, each set by addItem.
	 */
	public <String> List getItems(){
		List<String> list = new ArrayList<>();
		for(int i = 0; i < getChildCount(); ++i){

			list.add((String)getChildAt(i).getTag());
		}
		return list;
	}

	public void setColumncount(int columncount) {
		this.columnCount = columncount;
		applyColumnCount();
	}

	public void setItems(List<String> lists){
		removeAllViews();
		// A null list leaves the grid empty.
		if(lists == null){
			return;
		}
		for(String word : lists){
			addItem(word);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		itemClickListener = listener;
	}
}
