/*
 * Lets the user pick a city and a university from two collapsible grids and hands the chosen
 * university back to the calling screen. Tapping either header row fills its grid from a fixed
 * list and toggles it open or closed. Picking a cell copies its string into the matching label.
 * The confirm action opens a save dialog. Its positive button writes the university label into
 * schoolMap under "MySchool", returns it as the "EduItem" extra with RESULT_OK and finishes.
 */
package com.taldatix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatix.app.widget.SortGridLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EduSchoolActivity extends Activity implements View.OnClickListener{
	private ImageView arrowImage,arrowImage2;
	private SortGridLayout cityGrid,universityGrid;
	// expand state of each grid
	private boolean expanded, expanded2;
	private TextView backText,confirmText;
	TextView cityText,universityText;
	private String mySchool;
	private AlertDialog.Builder dialogBuilder;
	private AlertDialog saveDialog;
	/**
	 * Holds only the "MySchool" key, and it is the whole payload sent back to the caller.
	 */
	public HashMap schoolMap;
	boolean isNewSchool;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The list is rebuilt and passed to the grid on every tap, whether the grid is about to
		// open or close. The fourteen entries contain repeats, so the grid shows duplicate cells.
		case R.id.ll_all:
			List<String> mCity = new ArrayList<String>();
			mCity.add("湖北");
			mCity.add("韩红");
			mCity.add("张三");
			mCity.add("高圆圆");
			mCity.add("范冰冰");
			mCity.add("柳岩");
			mCity.add("韩红");
			mCity.add("柳岩");
			mCity.add("韩红");
			mCity.add("张三");
			mCity.add("高圆圆");
			mCity.add("范冰冰");
			mCity.add("柳岩");
			mCity.add("韩红");
			cityGrid.setItems(mCity);
			// Opening shows the grid, turns the arrow up and attaches the pick listener. Closing
			// only hides the grid and turns the arrow down.
			if (!expanded) {
				Log.i("test","点击了");
				arrowImage.setImageResource(R.drawable.up);
				cityGrid.setVisibility(View.VISIBLE);
				cityGrid.setOnItemClickListener(new SortGridLayout.OnItemClickListener() {
					@Override
					public void onItemClick(View view, String cityString) {
						// A picked city only changes the label and never enters schoolMap, so it
						// does not reach the result.
						cityText.setText(cityString);
					}
				});
				expanded = true;
			}else{
				arrowImage.setImageResource(R.drawable.down);
				cityGrid.setVisibility(View.GONE);
				expanded = false;
			}
			break;
		// Uses the same toggle as the city grid, driven by expanded2. The university label set
		// here is the value the save dialog returns.
		case R.id.ll_all2:
			List<String> mUniversity = new ArrayList<String>();
			mUniversity.add("武汉大学");
			mUniversity.add("华中科技大学");
			mUniversity.add("中国地质大学");
			mUniversity.add("中南财经政法大学");
			mUniversity.add("湖北大学");
			mUniversity.add("湖北工业大学");
			mUniversity.add("武汉大学");
			mUniversity.add("华中科技大学");
			mUniversity.add("中国地质大学");
			mUniversity.add("中南财经政法大学");
			mUniversity.add("湖北大学");
			mUniversity.add("湖北工业大学");
			universityGrid.setItems(mUniversity);
			if (!expanded2) {
				Log.i("test","点击了");
				arrowImage2.setImageResource(R.drawable.up);
				universityGrid.setVisibility(View.VISIBLE);
				universityGrid.setOnItemClickListener(new SortGridLayout.OnItemClickListener() {
					@Override
					public void onItemClick(View view, String universityString) {
						universityText.setText(universityString);
					}
				});
				expanded2 = true;
			}else{
				arrowImage2.setImageResource(R.drawable.down);
				universityGrid.setVisibility(View.GONE);
				expanded2 = false;
			}
			break;
		case R.id.top_bar_left_text_title_id:
			finish();
			break;
		case R.id.more_action_btn_id:
			// Nothing is saved until the dialog's positive button is pressed. The negative button
			// leaves the activity open.
			saveDialog.show();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_school);
		findViewById(R.id.ll_all).setOnClickListener(this);
		findViewById(R.id.ll_all2).setOnClickListener(this);
		arrowImage = (ImageView) findViewById(R.id.iv_arrow);
		backText = (TextView) findViewById(R.id.top_bar_left_text_title_id);
		confirmText = (TextView) findViewById(R.id.more_action_btn_id);
		confirmText.setText("确定");
		backText.setText("返回");
		cityText = (TextView) findViewById(R.id.tv_city);
		universityText = (TextView) findViewById(R.id.tv_university);
		arrowImage2 = (ImageView) findViewById(R.id.iv_arrow2);
		cityGrid = (SortGridLayout) findViewById(R.id.sgl_edu_sgl);
		universityGrid = (SortGridLayout) findViewById(R.id.sgl_edu_sgl2);
		backText.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("提示");
		dialogBuilder.setMessage("是否保存?");
		dialogBuilder.setPositiveButton("确认保存",dialogClickListener);
		dialogBuilder.setNegativeButton("残忍拒绝",dialogClickListener);
		saveDialog = dialogBuilder.create();

		schoolMap = new HashMap<String, String>();
		// Without an "isNew" extra the screen treats the entry as an existing one and prefills it.
		isNewSchool = getIntent().getBooleanExtra("isNew",false);
		if (isNewSchool) {
			mySchool = new String();
			cityText.setText("");
			universityText.setText("");
		}else{
			// For an existing entry the city label always gets a fixed value. A null or empty
			// "MySchool" extra leaves the university label untouched.
			mySchool = getIntent().getStringExtra("MySchool");
			schoolMap.put("MySchool", mySchool);
			cityText.setText("湖北");
			if(!TextUtils.isEmpty(mySchool))
				universityText.setText(mySchool);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog that is still showing from staying attached to the
		// finished activity's window.
		if (saveDialog != null) {
			saveDialog.dismiss();
			saveDialog = null;
		}
	}

	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
				case AlertDialog.BUTTON_POSITIVE:
					// The trimmed label is stored, so saving an untouched new entry returns an
					// empty string under "MySchool".
					schoolMap.put("MySchool",universityText.getText().toString().trim());
					Intent intent = new Intent();
					intent.putExtra("EduItem",schoolMap);
					setResult(RESULT_OK,intent);
					EduSchoolActivity.this.finish();
					break;
				case AlertDialog.BUTTON_NEGATIVE:
					break;
			}
		}
	};
}
