/*
 * Creates, edits or deletes one resume entry made of a title and a detail text, posting it to the
 * "otherInfo" endpoint. onCreate reads "isNew": a new entry starts blank with the delete action
 * hidden, and an existing one is filled from the "MyResumeOtherInfoItem" parcelable. The save
 * button opens a confirmation whose positive button copies both fields into otherInfoItem and
 * posts it. The top-right action confirms a delete that posts the item's id with "_delete". Either
 * request finishes the activity only when the reply's "ret" equals 1.
 */
package com.taldatix.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.taldatix.app.Item.MyResumeOtherInfoItem;
import com.taldatix.app.tools.AccountManager;
import com.taldatix.app.tools.ApiEndpoint;
import com.taldatix.app.tools.JsonPostRequest;
import com.taldatix.app.tools.PreferenceUtils;
import com.taldatix.app.tools.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherInfoActivity extends FragmentActivity implements View.OnClickListener {
	protected TextView titleText,moreActionText;
	protected EditText descriptionEdit,descriptionSecondEdit;
	protected RelativeLayout otherInfoLayout;
	protected Button saveButton;
	/**
	 * The single item both dialogs act on. It is overwritten from the edit fields just before each
	 * save.
	 */
	MyResumeOtherInfoItem otherInfoItem;
	private boolean isNew;
	private AlertDialog.Builder saveDialogBuilder;
	private AlertDialog saveDialog;
	private AlertDialog.Builder deleteDialogBuilder;
	private AlertDialog deleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_info);
		titleText = (TextView) findViewById(R.id.top_bar_left_text_title_id);
		moreActionText = (TextView) findViewById(R.id.more_action_btn_id);
		descriptionEdit = (EditText) findViewById(R.id.et_description_container);
		descriptionSecondEdit = (EditText) findViewById(R.id.et_description_container_second);
		otherInfoLayout = (RelativeLayout) findViewById(R.id.rl_otherinfo);
		saveButton = (Button) findViewById(R.id.logout_btn_id);
		saveDialogBuilder = new AlertDialog.Builder(this);
		saveDialogBuilder.setTitle("提示");
		saveDialogBuilder.setMessage("是否保存?");
		saveDialogBuilder.setPositiveButton("确认保存",saveClickListener);
		saveDialogBuilder.setNegativeButton("残忍拒绝",saveClickListener);
		saveDialog = saveDialogBuilder.create();
		deleteDialogBuilder = new AlertDialog.Builder(this);
		deleteDialogBuilder.setTitle("提示");
		deleteDialogBuilder.setMessage("是否删除?");
		deleteDialogBuilder.setPositiveButton("确认删除",deleteClickListener);
		deleteDialogBuilder.setNegativeButton("残忍拒绝",deleteClickListener);
		deleteDialog = deleteDialogBuilder.create();
		// The first field keeps its text at the top while focused and centred otherwise.
		descriptionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					descriptionEdit.setGravity(Gravity.TOP);
				} else {
					descriptionEdit.setGravity(Gravity.CENTER);
				}
			}
		});

		isNew = getIntent().getBooleanExtra("isNew", false);
		if (isNew) {
			titleText.setText("增加其他信息");
			// A new entry has nothing to delete yet, so the delete action is hidden and gets no
			// listener.
			moreActionText.setVisibility(View.GONE);
			descriptionEdit.setText("");
			descriptionSecondEdit.setText("");
			otherInfoItem = new MyResumeOtherInfoItem();
		}else {
			titleText.setText("修改其他信息");
			Intent intent = getIntent();
			otherInfoItem = intent.getParcelableExtra("MyResumeOtherInfoItem");
			// A missing parcelable extra returns before the title, save and delete buttons get
			// listeners, so none responds.
			if (otherInfoItem == null) {
				return;
			}
			moreActionText.setOnClickListener(this);
			descriptionEdit.setText(otherInfoItem.getTitle());
			descriptionSecondEdit.setText(otherInfoItem.getDetail());
		}
		titleText.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	final void submitOtherInfo(){
		// Builds the body from otherInfoItem, which the save listener has just refreshed. Only
		// existing entries add id and user_id. Every request carries resume_id read from
		// preferences, plus detail and title.
		String path = ApiEndpoint.create(AccountManager.getInstance().getUser().getToken(), "otherInfo").getUrl();
		JSONObject param = new JSONObject();
		try {
			if (!isNew)
			{
				param.put("id", otherInfoItem.getId());
				param.put("user_id", otherInfoItem.getUserId());
			}
			param.put("resume_id", PreferenceUtils.getValue(this, "resume_id"));
			param.put("detail", otherInfoItem.getDetail());
			param.put("title", otherInfoItem.getTitle());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonPostRequest jrequest = new JsonPostRequest(path, param, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// A missing "ret" throws into the catch. Any value other than 1 also keeps the
					// form on screen, with no message either way.
					int ret = response.getInt("ret");
					if (ret == 1){
						OtherInfoActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			// Network errors are ignored here, so the user stays on the form with no feedback.
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		com.taldatix.app.tools.RequestManager.getInstance().addRequest(jrequest);
	}
	
	/**
	 * Called with otherInfoItem by the delete dialog. Unlike a save, the body takes resume_id from
	 * the item itself rather than from preferences, and adds "_delete" set to 1 on the same
	 * endpoint.
	 */
	public void deleteOtherInfo(MyResumeOtherInfoItem otherInfoItem){
		String path = ApiEndpoint.create(AccountManager.getInstance().getUser().getToken(), "otherInfo").getUrl();
		JSONObject param = new JSONObject();
		try {
			param.put("id", otherInfoItem.getId());
			param.put("resume_id", otherInfoItem.getResumeId());
			param.put("_delete", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonPostRequest jrequest = new JsonPostRequest(path, param, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i("OtherInfoActivity","jasonDelete数据请求成功,返回:"+response);
				try {
					int ret = response.getInt("ret");
					if (ret == 1)
						OtherInfoActivity.this.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged, and the activity stays open.
				Log.i("OtherInfoActivity","jasonDelete数据请求失败:"+error);
			}
		});
		RequestManager.getInstance().addRequest(jrequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (saveDialog != null) {
			saveDialog.dismiss();
			saveDialog = null;
		}
		// Both dialogs are dismissed so neither stays attached to the finished activity's window.
		if (deleteDialog != null) {
			deleteDialog.dismiss();
			deleteDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_text_title_id:
			// Leaves the same way as the system back key, without saving.
			onBackPressed();
			break;
		case R.id.more_action_btn_id:
			deleteDialog.show();
			break;
		case R.id.logout_btn_id:
			saveDialog.show();
			break;
		default:
			break;
		}
	}

	DialogInterface.OnClickListener saveClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
				case AlertDialog.BUTTON_POSITIVE:
					// Both fields are trimmed first, so blank fields are still submitted as empty
					// strings.
					otherInfoItem.setDetail(descriptionSecondEdit.getText().toString().trim());
					otherInfoItem.setTitle(descriptionEdit.getText().toString().trim());
					submitOtherInfo();
					break;
				case AlertDialog.BUTTON_NEGATIVE:
					break;
			}
		}
	};

	DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
				case AlertDialog.BUTTON_POSITIVE:
					// Passes the shared item, so an existing entry's id and resume id from the
					// intent are used.
					deleteOtherInfo(otherInfoItem);
					break;
				case AlertDialog.BUTTON_NEGATIVE:
					break;
			}
		}
	};
}
