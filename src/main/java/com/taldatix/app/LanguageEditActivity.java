/*
 * Edits one language-ability entry of a resume: either an existing entry, found by its index in
 * the list shared through ResumeDataManager, or a new one. Three action-sheet pickers write enum
 * constant names into the language, listening-and-speaking and reading-and-writing text views.
 * Saving validates those texts, copies them into the item, adds a new item to the shared list and
 * uploads the whole list. The delete action removes the item from the same list and uploads what
 * remains. The activity finishes with result 201 only when the server reply has status "success".
 */
package com.taldatix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldatix.app.Item.LanguageAbilityItem;
import com.taldatix.app.tools.AlterDialogSet.AlertView;
import com.taldatix.app.tools.AlterDialogSet.ItemClickListener;
import com.taldatix.app.tools.ApiEndpoint;
import com.taldatix.app.tools.DataTransTools;
import com.taldatix.app.tools.DialogUtils;
import com.taldatix.app.tools.JsonPostRequest;
import com.taldatix.app.tools.LoginManager;
import com.taldatix.app.tools.RequestManager;
import com.taldatix.app.tools.ResumeDataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageEditActivity extends Activity implements View.OnClickListener{
	private TextView titleView;
	private RelativeLayout languageTypeLayout;
	private RelativeLayout vabalLayout;
	private RelativeLayout writingLayout;
	
	private Button saveButton;	
	private AlertDialog.Builder saveDialogBuilder;
	private AlertDialog saveDialog;	
	/**
	 * Holds whichever picker was opened last; the cancel branch of each picker listener dismisses
	 * through this field, so it refers to the sheet on screen.
	 */
	private AlertView alertView;	
	/**
	 * True while the item is not yet in the shared list; validateAndSave clears it once the item
	 * is added, so the item is added at most once.
	 */
	private boolean isNew;
	/**
	 * The entry being edited; when editing it is the very object stored in the shared list, so
	 * validateAndSave changes the list before any upload.
	 */
	private LanguageAbilityItem languageAbilityItem;
	private Dialog loadingDialog;
	
	private TextView languageTypeText;
	private TextView vabalText;
	private TextView writingText;
	private AlertDialog.Builder deleteDialogBuilder;
	private AlertDialog deleteDialog;
	private TextView moreActionButton;
	
	DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
            	deleteLanguageAbility(languageAbilityItem);            	            	           	
                break;
 
            default:
                break;
            }
        }  
    };
    DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:  
            	Toast.makeText(LanguageEditActivity.this, "确认保存", Toast.LENGTH_SHORT).show();
            	validateAndSave();            	
            	finish();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
            	Toast.makeText(LanguageEditActivity.this, "取消保存", Toast.LENGTH_SHORT).show();
            	finish();
                break;
            default:
                break;
            }
        }  
    };
    
    /**
     * 上传语言能力到服务器保存
     */
	private void uploadLanguageAbility(){
		ApiEndpoint api = ApiEndpoint.create(LoginManager.getInstance().getUser().getToken(), "languageAbility");
		JSONObject data = new JSONObject();
		
		try {
			data.put("resume_id", ResumeDataManager.getInstance().getResumeId());			
			JSONArray ar = new JSONArray();			
			// Sends every entry of the shared list, not only the edited one, so the server gets
			// the complete set; after a delete the removed entry is simply absent. With two items
			// the body is resume_id plus a data array of two objects.
			for(int i = 0; i < ResumeDataManager.getInstance().getLanguageAbilities().size(); ++i){
				JSONObject obj = new JSONObject();
				LanguageAbilityItem item = ResumeDataManager.getInstance().getLanguageAbilities().get(i);
				obj.put("resume_id", item.getResumeId());
				obj.put("language", item.getLanguage());
				obj.put("verbal", item.getVerbal());
				obj.put("writing", item.getWriting());
				obj.put("detail", item.getDetail());				
				ar.put(obj);
			}
			data.put("data", ar);			
		} catch (JSONException e) {
			// A JSON error is only logged; the request is still sent with whatever fields were put
			// before the failure.
			e.printStackTrace();
		}		
		showLoadingDialog();
		JsonPostRequest jsObjRequest = new JsonPostRequest(api.getUrl(), data,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						hideLoadingDialog();
						try {
							// Any other status, or a reply without status (its JSONException is
							// swallowed), hides the loading dialog but leaves the activity open
							// with no message.
							if (response.getString("status").equals("success")) {								
								// Result code 201 marks a save the server confirmed.
								setResult(201);
								finish();
							} 
						} catch (JSONException e) {
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {						
						hideLoadingDialog();						
						// On a network or server error the local list keeps its changes, so the
						// edit or deletion stays in memory though not on the server.
						Toast.makeText(LanguageEditActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}					
				});
		RequestManager.getInstance().addRequest(jsObjRequest);
	}
	//验证并保存
    private void validateAndSave(){    	
    	// Each field is checked against the placeholder text that onCreate writes for a new entry;
    	// only the first unfilled field is reported, and nothing is saved until all three hold
    	// picked values.
    	if("未填写".equals(languageTypeText.getText().toString())){
    		Toast.makeText(this, "请选择语言类型", Toast.LENGTH_SHORT).show();
    	}else  if("未填写".equals(vabalText.getText().toString())){
    		Toast.makeText(this, "请选择听说能力", Toast.LENGTH_SHORT).show();    		
    	}else if("未填写".equals(writingText.getText().toString())){
    		Toast.makeText(this, "请选择读写能力", Toast.LENGTH_SHORT).show(); 
    	}else {
    		languageAbilityItem.setLanguage(languageTypeText.getText().toString());
    		// Levels are stored one-based: the picker writes Ablity.values()[position].name(), and
    		// its ordinal plus one is saved. Picking the third option gives ordinal 2 and stores
    		// 3; onCreate reverses this with values()[3 - 1].
    		languageAbilityItem.setVerbal(DataTransTools.Ablity.valueOf(vabalText.getText().toString()).ordinal() + 1);
    		languageAbilityItem.setWriting(DataTransTools.Ablity.valueOf(writingText.getText().toString()).ordinal() + 1);    		
    		// A new item joins the shared list only after validation and before the upload, so it
    		// is part of the request body. It stays in the list even if the request then fails, and a
    		// second save sends it again without adding it twice.
    		if(isNew){
    			ResumeDataManager.getInstance().getLanguageAbilities().add(languageAbilityItem);
    			isNew = false;
    		}    		
    		uploadLanguageAbility();
    	}    	
    }
    
    private void showLoadingDialog(){
		if(loadingDialog == null) loadingDialog = DialogUtils.createLoadingDialog(this);
		loadingDialog.show();
	}
	private void hideLoadingDialog(){
		if(loadingDialog != null) loadingDialog.dismiss();
	}
	
	public void deleteLanguageAbility(LanguageAbilityItem item){
		// Removal uses equality on the shared list and happens before the upload, so the request
		// body already lacks the entry; it is not put back if the upload fails.
		ResumeDataManager.getInstance().getLanguageAbilities().remove(item);
		uploadLanguageAbility();
	}	
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.logout_btn_id:        	
        	validateAndSave();        	
        	break;
        case R.id.top_bar_left_text_title_id:
        	onBackPressed();
            break;
        case R.id.rl_language_type:
        	// The chosen position indexes DataTransTools.Language.values(), so the label order
        	// must follow the enum's constant order; the text view then holds the constant name,
        	// which validateAndSave stores as the language.
        	alertView = new AlertView("语言", null, "取消", null,
					new String[] { "英语", "日语", "法语","德语", "俄语","韩语", "西班牙语", "普通话"}, this,
					AlertView.Style.ActionSheet, new ItemClickListener() {
						@Override
						public void onItemClick(Object obj, int position) {
							// Position -1 is the cancel result; it leaves the current text
							// unchanged.
							if (position != -1) {
								languageTypeText.setText(DataTransTools.Language.values()[position].name());
							}
						}
					});
			alertView.show();
            break;
        case R.id.rl_language_vabal:
        	alertView = new AlertView("听说能力", null, "取消", null,
					new String[] { "一般", "良好", "精通" }, this,
					AlertView.Style.ActionSheet, new ItemClickListener() {
						@Override
						public void onItemClick(Object obj, int position) {
							if (position == -1) {
								alertView.dismiss();
							} else {
								// The text holds the Ablity constant name, which validateAndSave
								// turns back into a level with valueOf, so it must stay an exact
								// constant name.
								vabalText.setText(DataTransTools.Ablity.values()[position].name());
							}
						}
					});
			alertView.show();
            break;
        case R.id.rl_language_writing:
        	alertView = new AlertView("读写能力", null, "取消", null,
					new String[] { "一般", "良好", "精通" }, this,
					AlertView.Style.ActionSheet, new ItemClickListener() {
						@Override
						public void onItemClick(Object obj, int position) {
							if (position == -1) {
								alertView.dismiss();
							} else {
								writingText.setText(DataTransTools.Ablity.values()[position].name());
							}
						}
					});
			alertView.show();
            break;
        case R.id.more_action_btn_id:
        	// Opens the delete confirmation; the button is visible only when an existing entry is
        	// edited. No break follows, so control falls into the empty default.
        	deleteDialog.show();        		 
        default:
        	break;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_edit);

		// The position extra read below overwrites isNew in both branches, so that extra alone
		// settles whether the screen creates or edits.
		isNew = getIntent().getBooleanExtra("isNew", false);	 //判断是否是新建	
		titleView =  (TextView) findViewById(R.id.top_bar_left_text_title_id);	
		languageTypeLayout = (RelativeLayout) findViewById(R.id.rl_language_type);
		languageTypeText = (TextView) findViewById(R.id.tv_language_type);
		
		vabalText = (TextView) findViewById(R.id.tv_language_vabal);
		writingText = (TextView) findViewById(R.id.tv_language_writing);
		
		vabalLayout = (RelativeLayout) findViewById(R.id.rl_language_vabal);
		writingLayout = (RelativeLayout) findViewById(R.id.rl_language_writing);		
		moreActionButton = (TextView) findViewById(R.id.more_action_btn_id);
		saveButton = (Button) findViewById(R.id.logout_btn_id);		
		saveButton.setOnClickListener(this);		
		titleView.setText("修改语言能力");		
		titleView.setOnClickListener(this);
		languageTypeLayout.setOnClickListener(this);		
		vabalLayout.setOnClickListener(this);	
		writingLayout.setOnClickListener(this);		
		moreActionButton.setOnClickListener(this);
		
		// -1, the default when the extra is absent, means a new entry; any other value must be a
		// valid index in the shared list, or get throws.
		int position = getIntent().getIntExtra("languageitem", -1);
		if(position != -1){//为编辑
			moreActionButton.setVisibility(View.VISIBLE);
			isNew = false;
			languageAbilityItem = ResumeDataManager.getInstance().getLanguageAbilities().get(position);	
		}else{//为新建
			moreActionButton.setVisibility(View.GONE);
			isNew = true;
			languageAbilityItem = new LanguageAbilityItem();	
		}		
		saveDialogBuilder = new AlertDialog.Builder(this);
		saveDialogBuilder.setTitle("提示");  
		saveDialogBuilder.setMessage("是否保存?");  
		saveDialogBuilder.setPositiveButton("确认保存", saveListener);  
	    saveDialogBuilder.setNegativeButton("残忍拒绝", saveListener);
	    saveDialog = saveDialogBuilder.create();
	    
	    deleteDialogBuilder = new AlertDialog.Builder(this);  
	    deleteDialogBuilder.setTitle("提示");  
	    deleteDialogBuilder.setMessage("是否删除?");  
	    deleteDialogBuilder.setPositiveButton("确认删除", deleteListener);	    
	    deleteDialogBuilder.setNegativeButton("残忍拒绝", deleteListener);
	    deleteDialog = deleteDialogBuilder.create();
	    
	    if(!isNew){
	    	languageTypeText.setText(languageAbilityItem.getLanguage()); 
	    	// Stored levels must lie between 1 and the number of Ablity constants; a level of 0
	    	// would index -1 and throw.
	    	vabalText.setText(DataTransTools.Ablity.values()[languageAbilityItem.getVerbal() - 1].name());
	    	writingText.setText(DataTransTools.Ablity.values()[languageAbilityItem.getWriting() - 1].name());	    	
	    }else{
	    	// The placeholder written here is exactly what validateAndSave tests for, so the
	    	// strings must match.
	    	languageTypeText.setText("未填写"); 
	    	vabalText.setText("未填写");
	    	writingText.setText("未填写");	    		    	
	    } 		
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
		// Dismissing the dialogs here keeps their windows from outliving the destroyed activity.
		if(saveDialog != null){
			saveDialog.dismiss();
			saveDialog = null;
		}	
		if(deleteDialog != null){
			deleteDialog.dismiss();
			deleteDialog = null;
		}	
	}	

}
