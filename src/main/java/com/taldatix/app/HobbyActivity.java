/*
 * Edits the single hobby entry of the resume held by ResumeDataManager and syncs it with the
 * server. Saving replaces the shared hobbies list with the editor text, remembers the old first
 * entry, and posts the whole list for the current resume. Deleting is offered only when a "hobby"
 * extra was passed; after confirmation it clears the list and posts it empty. Both paths go
 * through submitHobbies, which shows a loading dialog. That method closes the screen on a
 * "success" status and otherwise restores the remembered entry.
 */
package com.taldatix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldatix.app.tools.ApiEndpoint;
import com.taldatix.app.tools.DialogUtils;
import com.taldatix.app.tools.JsonPostRequest;
import com.taldatix.app.tools.LoginManager;
import com.taldatix.app.tools.RequestManager;
import com.taldatix.app.tools.ResumeDataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HobbyActivity extends Activity implements View.OnClickListener {

    private TextView titleView;
    private TextView saveButton;
    private TextView moreActionView;
    private EditText descriptionEdit;

    /**
     * Created on first use by showLoading and reused for every later request.
     */
    private Dialog loadingDialog;

    private String hobbyText;
    /**
     * First hobby before the latest saveHobby call. A non-success reply restores it; when it is
     * null, the list is left empty.
     */
    private String previousHobby;

    private AlertDialog.Builder dialogBuilder;
    private AlertDialog saveDialog;
    
    /**
     * Only the 确认 button acts. The null listener on 取消 just closes the dialog.
     */
    private void showDeleteConfirm() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(HobbyActivity.this);
    	builder.setTitle("提示");
    	builder.setMessage("确认删除?");
    	builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearHobbies();
			}
		});
    	builder.setNegativeButton("取消", null);
    	builder.create().show();
    }
    
    private void showLoading() {
        if(loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(HobbyActivity.this);
        }
        loadingDialog.show();
    }

    /**
     * hide() keeps the dialog object, so showLoading can show the same instance again.
     */
    private void hideLoading() {
        if(loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    /**
     * Posts an empty data array. previousHobby keeps the value from the last saveHobby, so a
     * non-success reply puts that entry back into the list.
     */
    private void clearHobbies(){
        ResumeDataManager.getInstance().getResume().hobbies.clear();
        submitHobbies();
    }

    private void submitHobbies(){
        // The endpoint is built from the logged-in user's token and "hobby", so getUser() must
        // return a user here.
        ApiEndpoint endpoint = ApiEndpoint.create(LoginManager.getInstance().getUser().getToken(), "hobby");
        JSONObject data = new JSONObject();
        try {
            data.put("resume_id",ResumeDataManager.getInstance().getResumeId());
            JSONArray dataArray = new JSONArray();
            // The whole current list is sent. For example, hobbies ["chess"] gives {"resume_id":
            // current id, "data": ["chess"]}.
            for(int i=0;i<ResumeDataManager.getInstance().getResume().hobbies.size();i++){
                dataArray.put(ResumeDataManager.getInstance().getResume().hobbies.get(i));
            }
            data.put("data",dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading();
        JsonPostRequest request = new JsonPostRequest(
                endpoint.getUrl(),
                data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoading();
                        try {
                            // Only status "success" closes the screen. Any other status shows the
                            // server message and rolls the shared list back to previousHobby. A
                            // reply missing these keys is ignored once the spinner is hidden.
                            if(response.getString("status").equals("success")){
                                finish();
                            } else {
                                Toast.makeText(HobbyActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                ResumeDataManager.getInstance().getResume().hobbies.clear();
                                if(previousHobby!=null){
                                    ResumeDataManager.getInstance().getResume().hobbies.add(previousHobby);
                                }
                            }
                        } catch (JSONException ex) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A network error leaves the new value in the shared list. Only the spinner is
                    // hidden and a toast is shown.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    	hideLoading();
                        Toast.makeText(HobbyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Empty text only shows a toast. Otherwise, with list ["swim"] and text "chess", previousHobby
     * becomes "swim", the list becomes ["chess"] and is posted, and a failing status restores
     * ["swim"].
     */
    private void saveHobby(){
        if(TextUtils.isEmpty(descriptionEdit.getText().toString())){
            Toast.makeText(HobbyActivity.this, "请填写兴趣爱好", Toast.LENGTH_SHORT).show();
        } else {
            if (ResumeDataManager.getInstance().getResume().hobbies.size() > 0) {
                previousHobby = ResumeDataManager.getInstance().getResume().hobbies.get(0);
            } else {
                previousHobby = null;
            }
            ResumeDataManager.getInstance().getResume().hobbies.clear();
            ResumeDataManager.getInstance().getResume().hobbies.add(descriptionEdit.getText().toString());
            submitHobbies();
        }
    }

	@Override
	public void onClick(View v) {
		// The title text acts as Back, more_action_btn_id asks to delete, and logout_btn_id saves.
		switch(v.getId()) {

            case R.id.top_bar_left_text_title_id:
                onBackPressed();
                break;
            case R.id.more_action_btn_id:
            	showDeleteConfirm();
                break;
            case R.id.logout_btn_id:
                saveHobby();
                break;
            default:
            	break;
    	}
	}

    DialogInterface.OnClickListener saveDialogListener =new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    saveHobby();
                    break;
                default:
                    break;
            }
        }
    };
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hobby);


		// This extra prefills the editor and decides whether the delete action is visible.
		hobbyText = getIntent().getStringExtra("hobby");


        titleView = (TextView)findViewById(R.id.top_bar_left_text_title_id);
        moreActionView = (TextView)findViewById(R.id.more_action_btn_id);
        saveButton = (TextView)findViewById(R.id.logout_btn_id);
        descriptionEdit = (EditText)findViewById(R.id.et_description_container);


        titleView.setText("兴趣爱好");

        titleView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        moreActionView.setOnClickListener(this);


        if (!TextUtils.isEmpty(hobbyText)){
            moreActionView.setVisibility(View.VISIBLE);
            descriptionEdit.setText(hobbyText);
        }else {
            moreActionView.setVisibility(View.GONE);
        }

	      dialogBuilder = new AlertDialog.Builder(this);
	      dialogBuilder.setTitle("提示");
	      dialogBuilder.setMessage("是否保存?");
	      dialogBuilder.setPositiveButton("确认保存",saveDialogListener);
	      dialogBuilder.setNegativeButton("残忍拒绝",saveDialogListener);
	      // The positive button routes to saveHobby. The negative button falls to the default
	      // case, so that button only closes the dialog.
	      saveDialog = dialogBuilder.create();

	}
	
    /**
     * Dismisses the save dialog so its window does not outlive the activity.
     */
    public void onDestroy() {
        super.onDestroy();
        if(saveDialog!=null) {
        	saveDialog.dismiss();
            saveDialog = null;
        }
    }

}
