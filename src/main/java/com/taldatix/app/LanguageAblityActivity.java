/*
 * Lists the resume's language abilities and opens LanguageEditActivity, with request code 200, to
 * add or edit one. The list arrives in the "myResumePerQual" extra. Before each launch it is
 * handed to ResumeDataManager and read back, and this screen continues with the list the manager
 * returns. A result code of 201 redraws the view from that list and stores it as the resume's
 * languageAbilities.
 */
package com.taldatix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taldatix.app.Item.LanguageAbilityItem;
import com.taldatix.app.tools.ResumeDataManager;
import com.taldatix.app.view.NewResumeLanguageView;

import java.util.ArrayList;

public class LanguageAblityActivity extends Activity implements View.OnClickListener{
	
	private NewResumeLanguageView languageView;
	private TextView titleView;
	private TextView addButton;
	//用于接收从前页面进行数据传递的集合
	private ArrayList<LanguageAbilityItem> languageItems;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_ablity);
		// Unchecked cast: the extra must hold an ArrayList of LanguageAbilityItem.
		languageItems=(ArrayList<LanguageAbilityItem>) getIntent().getSerializableExtra("myResumePerQual");
		titleView = (TextView) findViewById(R.id.top_bar_left_text_title_id);
		languageView=(NewResumeLanguageView) findViewById(R.id.view_language_container);
		titleView.setText("语言能力");
		addButton = (TextView) findViewById(R.id.add_new_info_edu);
		addButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		languageView.setItems(languageItems);
		languageView.setOnItemClickListener(new NewResumeLanguageView.OnItemClickListener() {
			@Override
			public void onItemClick(View v, LanguageAbilityItem item) {
				
				ResumeDataManager.getInstance().setLanguageItems(languageItems);
				languageItems=ResumeDataManager.getInstance().getLanguageAbilities();
				Intent intent1 =new Intent(LanguageAblityActivity.this,LanguageEditActivity.class);
				// The item is passed as its int index in the list just read back; indexOf gives -1
				// if that list does not contain it.
				intent1.putExtra("languageitem", languageItems.indexOf(item));
				
				startActivityForResult(intent1, 200);
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_bar_left_text_title_id:
			onBackPressed();
			break;
		case R.id.add_new_info_edu:
			ResumeDataManager.getInstance().setLanguageItems(languageItems);
			languageItems=ResumeDataManager.getInstance().getLanguageAbilities();
			Intent intent2 = new Intent(LanguageAblityActivity.this, LanguageEditActivity.class);
			// No index extra is sent when adding.
			startActivityForResult(intent2, 200);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	//activity跳转时数据在界面更新
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Any result other than 201, including a cancel, leaves the view and the resume
			// unchanged.
			if(resultCode==201)
			{
				languageView.setItems(languageItems);
				ResumeDataManager.getInstance().getResume().languageAbilities=languageItems;
			}
		}

}
