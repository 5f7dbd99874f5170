/*
 * Shows and edits the basic-information section of a resume, then sends it to the server. onCreate
 * binds every view to onClick and copies the parsed resume item into the text views. Each field is
 * edited through a dialog, an action sheet, a date popup or a province picker fragment; the
 * handlers are separate callback classes that receive this activity. Saving reads the text views
 * back, validates them, maps display names to numeric codes and posts JSON. A new avatar comes
 * from the camera or gallery through onActivityResult and is uploaded as a JPEG multipart request.
 * The change flags decide whether Back asks before discarding edits.
 */
package com.taldatix.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatix.app.Item.MyResumeBaseInfoItem;
import com.taldatix.app.R;
import com.taldatix.app.tools.AccountManager;
import com.taldatix.app.tools.ApiEndpoint;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.tools.DialogUtils;
import com.taldatix.app.tools.Gender;
import com.taldatix.app.tools.JsonPostRequest;
import com.taldatix.app.tools.PoliticalStatus;
import com.taldatix.app.tools.RequestManager;
import com.taldatix.app.tools.ResumeDataManager;
import com.taldatix.app.tools.AlterDialogSet.AlertView;
import com.taldatix.app.tools.image.ImageScaler;
import com.taldatix.app.tools.upload.MultipartBody;
import com.taldatix.app.tools.upload.MultipartRequest;
import com.taldatix.app.utils.CheckUtils;
import com.taldatix.app.utils.FileUtil;
import com.taldatix.app.widget.datapicker.view.MyDatePicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyResumeBasicInfoActivity extends FragmentActivity implements View.OnClickListener{
	private Button saveButton;
	private ImageView headerImage, arrowIcon;
	private TextView birthDayText, titleText;
	TextView nameText, sexText, originText, statusText, phoneText, emailText;
    AlertView inputDialog, optionDialog, avatarDialog;
    private AlertDialog discardDialog;
    private AlertDialog.Builder alertBuilder;
    InputMethodManager inputMethodManager;

    private Dialog loadingDialog;

	/**
	 * True while the province picker fragment is on the back stack; the next Back press clears it
	 * and lets the fragment be popped instead of asking to discard edits.
	 */
	private boolean originPickerShown;
	/**
	 * Change flags checked by onBackPressed; loadResumeData resets both to false, and a camera or
	 * gallery result sets avatarChanged from whether avatarBitmap holds a bitmap.
	 */
	boolean avatarChanged, infoChanged;
	/**
	 * Bitmap that uploadAvatar compresses and sends; showAvatarFromFile is the only place in this
	 * class that assigns it.
	 */
	private Bitmap avatarBitmap;
    
    PopupWindow datePopup;
    MyDatePicker datePicker;
    
    MyResumeBaseInfoItem resumeItem;
    /**
     * Static, so the camera output path set in openCamera is still there when onActivityResult
     * runs for request code 100.
     */
    private static String photoPath;
    /**
     * Static and shared by every instance; showNameDialog sets it to empty when the name may not
     * change, and it stays empty after that.
     */
    private static String nameHint = "请输入你的名字!";
 
	/**
	 * Maps the EXIF orientation tag to clockwise degrees. Only the three pure rotation values give
	 * 90, 180 or 270; every other orientation, including mirrored ones, gives 0. A file that
	 * cannot be read also gives 0, because the exception is printed and then ignored.
	 */
	public static int getExifRotation(String imgPath) {
	    try {
	        ExifInterface exif = new ExifInterface(imgPath);
	        int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	        switch (ori) {
	        case ExifInterface.ORIENTATION_ROTATE_90:
	            return 90;
	        case ExifInterface.ORIENTATION_ROTATE_180:
	            return 180;
	        case ExifInterface.ORIENTATION_ROTATE_270:
	            return 270;
	        }
	
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return 0;
	}

	private String formatDate(Date date) {
		// A new formatter is built on each call, so no instance is shared between threads. The
		// pattern joins year, month and day with hyphens and ends with a space.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd ");  
		return dateFormat.format(date);
	}

	/**
	 * Validates the fields in a fixed order: name, sex, phone, birth date, political status,
	 * origin, email. The first failure shows a toast and returns without sending anything. Fields
	 * that already passed have been written into item by then, so a later failure leaves the item
	 * partly updated.
	 */
	private void saveBasicInfo(MyResumeBaseInfoItem item) {
		JSONObject jsonObject = new JSONObject();
		try {
			String name = nameText.getText().toString();
			if(TextUtils.isEmpty(name)){
            	Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			if(!name.equals(item.getName())){
				item.setName(name);
			}

			if("未填写".equals(sexText.getText().toString()) || TextUtils.isEmpty(sexText.getText().toString())
					){
            	Toast.makeText(this, "性别不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The stored code is the enum ordinal plus one. For example, the text of the second
			// Gender constant gives ordinal 1, so sex becomes 2. loadResumeData reverses this with
			// values()[sex - 1]. Text that matches no constant makes valueOf throw, and the catch
			// below then returns.
			int sex = Gender.valueOf(sexText.getText().toString()).ordinal() + 1;
			if(sex != item.getSex()){
				item.setSex(sex);
			}	
			
			String phone = phoneText.getText().toString();
			if("未填写".equals(phone) || TextUtils.isEmpty(phone)){
            	Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!CheckUtils.INSTANCE.checkPhone(phone)){
            	Toast.makeText(this, "输入手机号码格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}

			if(!phone.equals(item.getPhone())){
				item.setPhone(phone);
			}
			
			String birthDay = birthDayText.getText().toString();
			if("未填写".equals(birthDay) || TextUtils.isEmpty(birthDay)){
            	Toast.makeText(this, "出生年月日不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!birthDay.equals(item.getBirthDate())){
				item.setBirthDate(birthDay);
			}
			
			String status = statusText.getText().toString();
			if("未填写".equals(status) || TextUtils.isEmpty(status)){
            	Toast.makeText(this, "请选择政治面貌", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Uses the same 1-based mapping as sex. The picker's display text must equal a
			// PoliticalStatus constant name exactly, or valueOf throws.
			int politicsStatus = PoliticalStatus.valueOf(status).ordinal() + 1;
			if(politicsStatus != item.getPoliticsStatus()){
				item.setPoliticsStatus(politicsStatus);
			}
			
			String origin = originText.getText().toString();
			if("未填写".equals(origin) || TextUtils.isEmpty(origin)){
            	Toast.makeText(this, "请选择籍贯", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(!origin.equals(item.getOrigin())){
				item.setOrigin(origin);
			}
			
			String email = emailText.getText().toString();

			if("未填写".equals(email) || TextUtils.isEmpty(email)){
            	Toast.makeText(this, "请选择输入接收邮箱", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(!CommonUtils.isEmail(email)){
            	Toast.makeText(this, "输入邮箱格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!email.equals(item.getEmail())){
				item.setEmail(email);
			}
			
			// The JSON body always carries every field, not only the ones that changed. The resume
			// id comes from the shared ResumeDataManager, not from the item.
			jsonObject.put("id", item.getId());
			jsonObject.put("resume_id", ResumeDataManager.getInstance().getResumeId());
			jsonObject.put("user_id", item.getUserId());				
			jsonObject.put("isNameCanChange", item.isNameCanChange());	
			jsonObject.put("name", item.getName());	
			jsonObject.put("phone", item.getPhone());
			jsonObject.put("birth_date", item.getBirthDate());
			jsonObject.put("politics_status", item.getPoliticsStatus());
			jsonObject.put("sex", item.getSex());
			jsonObject.put("origin", item.getOrigin());
			jsonObject.put("email", item.getEmail());      

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, whether from valueOf or from JSONObject.put, ends the save before the
			// loading dialog or a request exists.
			return;
		}

		String uri = ApiEndpoint.create(AccountManager.getInstance().getUser().getToken(), "basicInfo").getUrl();

		// The loading dialog is shown before the request is queued; the listeners below receive
		// this activity, and the success listener also receives the updated item.
		showLoading();
		JsonPostRequest jsonRequest = new JsonPostRequest(uri, jsonObject,
				new SaveResponseListener(this, item), new SaveErrorListener(this));
		
		RequestManager.getInstance().addRequest(jsonRequest);
	}
	
	/**
	 * Returns null for a null bitmap, otherwise JPEG bytes at quality 60.
	 */
	private byte[] bitmapToJpegBytes(Bitmap bitmap){
		byte[] data = null;		
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if(bitmap != null){
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
			data = baos.toByteArray();
		}
	    
	    return data;
	}
	
	private void showAvatarFromFile(String pathStr){
		Bitmap bitmap = BitmapFactory.decodeFile(pathStr);  
		// A file that cannot be read or decoded gives no bitmap: the avatar stays as it was.
		if (bitmap == null) {
			return;
		}
        // Only a positive EXIF rotation takes the matrix path.
        int degree = getExifRotation(pathStr);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (degree > 0) {
            Matrix m = new Matrix();
            m.postRotate(degree); 
            // In the rotated branch, avatarBitmap keeps the full-size rotated image and only the
            // displayed copy is scaled. In the other branch, avatarBitmap is the scaled copy. So
            // the bytes uploaded depend on the photo's orientation tag.
            avatarBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),  bitmap.getHeight(), m, true);
            int bitmapWidth = avatarBitmap.getWidth();
            int bitmapHeight = avatarBitmap.getHeight();
            // Passes one eighth of each side to ImageScaler, for example 500.0 and 375.0 for a
            // 4000 by 3000 bitmap.
            headerImage.setImageBitmap(ImageScaler.scale(avatarBitmap, bitmapWidth/8.0f, bitmapHeight/8.0f));

        } else {
        	headerImage.setImageBitmap(ImageScaler.scale(bitmap, width/8.0f, height/8.0f));
        	avatarBitmap = ImageScaler.scale(bitmap, width/8.0f, height/8.0f);
        }
	}
	
	private void initViews() {
		titleText = (TextView) findViewById(R.id.top_bar_left_text_title_id);
		
		arrowIcon = (ImageView) findViewById(R.id.arrow_icon_id_headerimage);
		headerImage = (ImageView) findViewById(R.id.header_imageview_id);
		
		nameText = (TextView) findViewById(R.id.username_text_id);
		sexText = (TextView) findViewById(R.id.tv_sex);
		originText = (TextView) findViewById(R.id.tv_origin);
		birthDayText = (TextView) findViewById(R.id.tv_birth_day);
		statusText = (TextView) findViewById(R.id.tv_status);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		emailText = (TextView) findViewById(R.id.tv_receive_email);
		
		// The view with id logout_btn_id is the save button here; its click runs submitBasicInfo.
		saveButton = (Button) findViewById(R.id.logout_btn_id);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        ((TextView) findViewById(R.id.tv_origin_title)).setText("籍贯");
        
        // Every clickable view uses this activity as its listener, so onClick dispatches on the
        // view id.
        titleText.setOnClickListener(this);
        arrowIcon.setOnClickListener(this);
        headerImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        sexText.setOnClickListener(this);
        originText.setOnClickListener(this);
        birthDayText.setOnClickListener(this);
        statusText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        emailText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
	}
	
	private void submitBasicInfo() {
		saveBasicInfo(resumeItem);
	}
	
	final void loadHeaderImage(){
		String facePicUrl = resumeItem.getFaceUrl();
		// Caches in memory and on disk and applies EXIF orientation, so a rotated server image
		// shows upright.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		ImageLoader.getInstance().displayImage(facePicUrl, headerImage, options);
	}

	/**
	 * Requires initViews to have run, because it writes into the bound text views. If there is no
	 * resume, resumeItem becomes null and the views keep their layout text. Later clicks on the
	 * name field read resumeItem fields.
	 */
	private void loadResumeData() {  	
		avatarChanged = false;
		infoChanged = false;
		originPickerShown = false;
		if(ResumeDataManager.getInstance().getResume() == null){
			resumeItem = null;
			return;
		}else{
			resumeItem = MyResumeBaseInfoItem.parse(ResumeDataManager.getInstance().getResume().getBasicInfo());
			titleText.setText("基本信息");
			
			nameText.setText(resumeItem.name);
			// A code of 0 or less means unset and shows the placeholder text. saveBasicInfo treats
			// that same placeholder as a missing value.
			if(resumeItem.sex > 0){
				sexText.setText(Gender.values()[resumeItem.sex - 1].name());
			}else{
				sexText.setText("未填写");
			}
			
			if(!TextUtils.isEmpty(resumeItem.origin)){
				originText.setText(resumeItem.origin);
			}else{
				originText.setText("未填写");
			}
			// A birth date that starts with "0000" counts as unset, just like an empty one.
			if(!TextUtils.isEmpty(resumeItem.birthDate) && !resumeItem.birthDate.startsWith("0000")){
				birthDayText.setText(resumeItem.birthDate);
			}else{
				birthDayText.setText("未填写");
			}
			if(resumeItem.politicsStatus > 0){
				statusText.setText(PoliticalStatus.values()[resumeItem.politicsStatus - 1].name());
			}else{
				statusText.setText("未填写");
			}
			if(!TextUtils.isEmpty(resumeItem.phone)){
				phoneText.setText(resumeItem.phone);
			}else{
				phoneText.setText("未填写");
			}
			
			// Unlike the other fields, email gets no placeholder, so an empty value shows as empty
			// text.
			emailText.setText(resumeItem.email);
			
			loadHeaderImage();
		}    
	}
	
	private void showEmailDialog(){  
	    inputDialog = new AlertView("提示", "请输入接收邮箱！", "取消", null, new String[]{"完成"},
	    		this, AlertView.Style.Alert, new EmailDialogCallback(this));
	    inputDialog.show();
	    setupDialogInput(inputDialog, "接收邮箱");
	    inputDialog.setCancelable(true);
	}
	
    private void showAvatarPicker(){
    	avatarDialog = new AlertView("上传头像", null, "取消", null, new String[]{"拍照", "从相册中选择"},
    			this, AlertView.Style.ActionSheet, new AvatarPickerCallback(this));
    	avatarDialog.show();
    	avatarDialog.setCancelable(true);
    }
    
    private void showNameDialog() {
        String message = null;

        // message is non-null on both branches, so the dialog below is always shown. Only the
        // prompt text and hint change.
        if (resumeItem.nameCanChange) {
            message = "名字只可修改一次";
        } else {
            message = "名字不可修改";
            nameHint = "";
        }

        if (message != null) {
            inputDialog = new AlertView("提示", message, "取消", null, new String[]{"完成"},
                    this, AlertView.Style.Alert, new NameDialogCallback(this));
            inputDialog.show();
            setupDialogInput(inputDialog, nameHint);
            inputDialog.setCancelable(true);
        }
    }
    
    private void showSexPicker(){
    	optionDialog = new AlertView("性别", null, "取消", new String[]{"男"}, new String[]{"女"},
    			this, AlertView.Style.ActionSheet, new SexPickerCallback(this));
    	optionDialog.show();
    	optionDialog.setCancelable(true);
    }
    
    private void confirmDiscard() {
        // Built once and reused on later Back presses until onDestroy clears it.
        if (discardDialog == null) {
            alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle("提示");
            alertBuilder.setMessage("是否放弃对简历修改?");           
            alertBuilder.setPositiveButton("放弃", new DiscardConfirmListener(this));
            alertBuilder.setNegativeButton("继续编辑", null);
            discardDialog = alertBuilder.create();
        }
        
        discardDialog.show();
    }
    
    /**
     * Uses the EditText from the latest setupDialogInput call, so an input dialog must have been
     * set up first. Resetting the bottom margin undoes any lift applied while the keyboard was
     * open.
     */
    final void hideInputDialog() {
        inputMethodManager.hideSoftInputFromWindow(dialogEditText.getWindowToken(), 0);
        inputDialog.setMarginBottom(0);
    }
    
    private void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = DialogUtils.createLoadingDialog(this);
        }

        this.loadingDialog.show();
    }

    final void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }
    
    /**
     * The first call creates the popup, shows it centred and wires the save, outside-click and
     * dismiss listeners, so the save listener keeps the TextView from that first call. Later calls
     * reuse the popup; they only use the newly inflated view as the anchor and show it at the
     * bottom-right if it is hidden.
     */
    public void showDatePicker(final TextView textView){
    	View parentView = getLayoutInflater().inflate(R.layout.dialog_datepicker, null);
    	
    	if(datePopup == null){
    		datePopup = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT,
    				ViewGroup.LayoutParams.MATCH_PARENT, true);  
    		datePopup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    		
	        datePopup.setAnimationStyle(R.style.dialogAnimation);  
	
	        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);    
	        datePopup.setBackgroundDrawable(dw); 
	        datePopup.update(); 
	        datePopup.setOutsideTouchable(true);
	        datePopup.setFocusable(true);
    	
	        parentView.setOnClickListener(new DatePickerOutsideClickListener(this));
	        
	        Button button = (Button) parentView.findViewById(R.id.saveBtn);  
	        
	        datePicker = (MyDatePicker) parentView.findViewById(R.id.datePicker);
    		button.setOnClickListener(new DatePickerSaveListener(this, textView));
	        datePopup.setOnDismissListener(new DatePickerDismissListener(this));
    	}else{
    	    if(!datePopup.isShowing()) {
    	    	datePopup.showAtLocation(parentView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    	    }
    	}
	}
    
    /**
     * Replaced on every setupDialogInput call, so it always points at the newest input dialog's
     * field.
     */
    EditText dialogEditText;
    public void setupDialogInput(AlertView dialog, String hint) {

        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.alertext_form, null);
        
        dialogEditText = (EditText) v.findViewById(R.id.etName);
        dialogEditText.setHint(hint);
        dialogEditText.setTextColor(Color.BLACK);
        dialogEditText.setHintTextColor(Color.LTGRAY);
        dialogEditText.setOnFocusChangeListener(new DialogEditFocusListener(this, dialog));
        
        dialog.addExtView(v);
        // The inflated form is stored as the dialog's tag, so the dialog callbacks can find the
        // EditText from the dialog.
        dialog.setTag(v);
    }
    
    public void uploadAvatar(){ 
    	String uriStr = ApiEndpoint.create(AccountManager.getInstance().getUser().getToken(), "face").getUrl();
    	
    	showLoading();

        // The request sends the token-bearing face URL, with the JPEG bytes under the part name
        // "file".
        MultipartRequest uploadRequest = new MultipartRequest(uriStr, new AvatarUploadListener(this), new AvatarUploadErrorListener(this));      
        uploadRequest.addHeader("Connection", "keep-alive");
        
		MultipartBody uploadBody = uploadRequest.getMultipartBody();
		byte[] picData = bitmapToJpegBytes(avatarBitmap);
		// A request is queued only when avatarBitmap gives bytes; the loading dialog above is
		// shown either way.
		if(picData != null){
			uploadBody.addFile("file", picData);	
			RequestManager.getInstance().addRequest(uploadRequest);     
		}
	}
	
    public void openCamera(){
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!path.exists()) {
				path.mkdirs();
			}
			
			// The file name is the current time in milliseconds, so each capture gets a new file
			// in the public Pictures directory. The camera writes to that file instead of
			// returning a thumbnail.
			File f = new File(path, System.currentTimeMillis() + ".jpg");
			photoPath = f.getAbsolutePath();
			Uri photoUri = Uri.fromFile(f); 
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// Request code 100 is the camera branch in onActivityResult; 200 is the gallery.
			startActivityForResult(openCameraIntent, 100);
		}else{
			 // Without mounted external storage, nothing starts and the only trace is a log line.
			 Log.e("MyResume", "请确认已经插入SD卡");
		}
    }
    
	public void openGallery(){
		Intent intent = new Intent();
    	intent.setType("image/*");
    	intent.setAction(Intent.ACTION_GET_CONTENT);
    	startActivityForResult(intent, 200);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
 
    	if(requestCode == 100){
            if (resultCode == RESULT_OK){
                Log.e("MyResume",  "获取图片成功，path=" + photoPath);
            	// If the file cannot be decoded, showAvatarFromFile leaves avatarBitmap as it was,
            	// so the flag then reflects any earlier bitmap.
            	showAvatarFromFile(photoPath);  
            	avatarChanged = avatarBitmap != null;
            }else if(resultCode != RESULT_CANCELED){
                Log.e("MyResume", "拍照失败");
            }
    	}else if(requestCode == 200){
            if(resultCode == RESULT_OK){
                Uri originalUri = data.getData(); 
				if(originalUri != null){
					String pathStr = "";  
 	                // Read permission is granted to this app's own package before FileUtil
 	                // resolves the content URI to a file path.
 	                grantUriPermission(getPackageName(), originalUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);  
 	                pathStr = FileUtil.INSTANCE.getPath(getBaseContext(), originalUri);  
                    Log.e("MyResume",  "获取图片成功，path=" + pathStr);
	            	showAvatarFromFile(pathStr);   
	            	avatarChanged = avatarBitmap != null;
				}else{
	                 Log.e("MyResume", "从相册获取图片失败");
				}
  
            }
    	}
    }
    
    @Override
    public void onBackPressed() {
    	// Closes the topmost overlay first, in this order: option sheet, input dialog, date popup.
    	// Each such press only dismisses that overlay.
    	if(optionDialog != null && optionDialog.isShowing()){
    		optionDialog.dismiss();
    	}else if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }else if(datePopup != null && datePopup.isShowing()) {  
            datePopup.dismiss();  
        } else {
            // When the province picker is open, the flag is cleared and super.onBackPressed pops
            // that fragment from the back stack, with no discard prompt.
            if (originPickerShown) {
            	originPickerShown = false;
            } else {
                // Unsaved edits open the discard confirmation instead of leaving.
                if (infoChanged || avatarChanged) {
                    confirmDiscard();
                    return;
                }
            }
            super.onBackPressed();
        }
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_bar_left_text_title_id:
    		onBackPressed();
    		break;
    	case R.id.arrow_icon_id_headerimage:
    		showAvatarPicker();
    		break;
    	case R.id.header_imageview_id:
    		showAvatarPicker();
    		break;	
		case R.id.username_text_id:
            showNameDialog();
			break;
    	case R.id.tv_sex:
    		showSexPicker();
    		break;
    	case R.id.tv_origin:
    		// The picker is added with a back-stack entry named "province", so Back removes it;
    		// originPickerShown tracks that state for onBackPressed.
    		MajorSelectFragment dialog = new MajorSelectFragment().setType("province").setTitle("籍贯");
    		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    		
    		
    		transaction.setCustomAnimations(R.anim.view_in_alpha_animation, 0, 0, R.anim.view_out_alpha_animation);
    		transaction.add(R.id.container, dialog).addToBackStack("province").commit();
    		originPickerShown = true;
    		// The selection listener is attached after commit. This works because commit only
    		// schedules the transaction.
    		dialog.setOnMajorSelectListener(new OriginSelectedCallback(this));
    		break;
    	case R.id.tv_birth_day:
    		showDatePicker(birthDayText);
    		break;
    	case R.id.tv_status:
    	    // The option labels must match PoliticalStatus constant names, because saveBasicInfo
    	    // maps the displayed text back through valueOf.
    	    optionDialog = new AlertView("政治面貌", null, "取消", null, new String[]{"共青团员", "中共党员", "群众", "民主党派"},
                    this, AlertView.Style.ActionSheet, new StatusPickerCallback(this));
            optionDialog.show();
            optionDialog.setCancelable(true);
    		break;
    	case R.id.tv_phone:
    		inputDialog = new AlertView("提示", "请输入手机号码！", "取消", null, new String[]{"完成"},
    	    		this, AlertView.Style.Alert, new PhoneDialogCallback(this));
    	    inputDialog.show();
    	    setupDialogInput(inputDialog, "请输入你的电话!");
    	    inputDialog.setCancelable(true);
    		break;
    	case R.id.tv_receive_email:
    		showEmailDialog();
    		break;
    	case R.id.logout_btn_id:
    		submitBasicInfo();
    		break;
		}
		
	}
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_resume_basic_info);	
		// The views must be bound before loadResumeData fills them.
		initViews();
		loadResumeData();	
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the popup, the discard dialog and the loading dialog so none outlives the
		// activity window.
		if(datePopup != null){
            datePopup.dismiss();
			datePopup = null;
		}
		
		if(discardDialog != null){		
			discardDialog.dismiss();
			discardDialog = null;
		}

        dismissLoading();
	}
}
