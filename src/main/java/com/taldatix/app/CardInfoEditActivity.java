/*
 * Edits the user's card (name, sex, school, major, degree, graduation year, email, phone and
 * avatar) and submits it through the ResumeInfoManager singleton. On create it registers itself as
 * that manager's listener, resets and loads resume data, then fills the views from the logged-in
 * user's student detail and seeds the manager with the picker-backed fields. Pickers and the major
 * fragment write each choice straight into the manager, and submit validates the text fields, puts
 * them in too and calls submitRegister. When the register result arrives, a newly picked avatar
 * bitmap is uploaded as multipart before the activity finishes; otherwise it finishes directly.
 */
package com.taldatix.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldatix.app.fragment.MajorSelectFragment;
import com.taldatix.app.fragment.OptionDialogFragment;
import com.taldatix.app.tools.AlterDialogSet.AlertView;
import com.taldatix.app.tools.AlterDialogSet.ItemClickListener;
import com.taldatix.app.tools.LoginManager;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.tools.DialogUtils;
import com.taldatix.app.tools.RequestManager;
import com.taldatix.app.tools.ApiEndpoint;
import com.taldatix.app.tools.user.User;
import com.taldatix.app.tools.ResumeInfoManager;
import com.taldatix.app.tools.upload.MultipartBody;
import com.taldatix.app.tools.upload.MultipartRequest;
import com.taldatix.app.utils.FileUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance serves as click listener for every tappable row, as the resume manager's listener
 * and as the single text watcher for all eight fields.
 */
public class CardInfoEditActivity extends FragmentActivity implements View.OnClickListener,
        ResumeInfoManager.OnRequestListener, TextWatcher {

    // 头像
    private ImageView headerImageView;
    // 姓名
    private EditText realNameEdit;
    // 邮箱
    private EditText emailEdit;
    // 联系方式
    private EditText phoneEdit;
    // 性别
    private TextView sexEdit;
    // 学校
    private EditText universityEdit;
    // 专业
    private TextView majorEdit;
    // 学历
    private TextView educationEdit;
    // 毕业时间
    private TextView graduationEdit;
    // user info
    private User user;

    // 继续按钮
    private Button continueButton;
    // 选取图片显示的bitmap
    private Bitmap bitmap;
    // 图片路径
    private String imagePath;
    /**
     * Set only after a camera or gallery image was decoded and shown. It tells onRequestResult to
     * upload the avatar before finishing, and it is cleared when the upload response arrives.
     */
    private boolean hasNewAvatar;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell
     * camera results from gallery results.
     */
    private final int TAKE_PICTURE = 100;
    private final int GALLERY = 200;

    // avatar dialog
    private AlertView avatarDialog;

    /**
     * Created lazily by showLoading and reused; hideLoading dismisses it but keeps the reference.
     */
    private Dialog dialog; // progress dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before fillUserInfo, whose setText calls need the views and fire the
        // text watchers that set the continue button state.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info_edit);
        initData();
        initViews();
        fillUserInfo();
    }

    /**
     * 获取图片旋转角度
     */
    public static int getImageRotation(String filepath) {
        // Maps the EXIF orientation tag to clockwise degrees. Any other orientation, an unreadable
        // file or any exception yields 0, so the image is shown unrotated.
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filepath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * 转换图片成byte数组
     */
    private byte[] bitmapToBytes(Bitmap bitmap) {
        // Encodes as JPEG at quality 100. A null bitmap gives null, which uploadAvatar treats as
        // nothing to send.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = null;
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            bytes = baos.toByteArray();
        }
        return bytes;
    }

    /**
     * 加载头像
     */
    private void loadAvatar(String url) {
        // Both caches are on and EXIF orientation is honoured; a failed load or an empty URL shows
        // the default head drawable.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnFail(R.drawable.default_head_icon).showImageForEmptyUri(R.drawable.default_head_icon).build();
        ImageLoader.getInstance().displayImage(url, headerImageView, options);
    }

    /**
     * 显示选择的图片
     */
    private void showPickedImage(String path) {
        // Decodes the full file. If decoding fails, source is null and the calls below throw;
        // onActivityResult catches that before hasNewAvatar is set.
        Bitmap source = BitmapFactory.decodeFile(path);
        int rotate = getImageRotation(path);

        Log.e("MyResume", "width:" + (float) source.getWidth() + " height:" + (float) source.getHeight());

        // 设置图片缩放
        Matrix matrix = new Matrix();
        // Scales each side to one eighth before rotating. For example, a 4000x3000 photo becomes a
        // 500x375 bitmap, and with EXIF 90 it ends up 375x500.
        matrix.postScale(0.125f, 0.125f);

        if (rotate > 0)
            matrix.postRotate(rotate);

        // 重置图片
        bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // The scaled copy is kept in the bitmap field, and uploadAvatar later encodes this same
        // bitmap, not the original file.
        headerImageView.setImageBitmap(bitmap);
        // The full-size decode is not needed once the scaled copy exists, so it is released.
        if (!source.isRecycled()) {
            source.recycle();
        }
    }

    private void initData() {
        // The loading dialog opened here is closed by hideLoading once onRequestResult is called.
        showLoading();

        // The listener is set before reset and load so the results of this load reach
        // onRequestResult.
        ResumeInfoManager.getInstance().setListener(this);
        ResumeInfoManager.getInstance().reset();
        ResumeInfoManager.getInstance().loadResumeInfo();
    }

    private void initViews() {
        findViewById(R.id.top_bar_left_image_back).setOnClickListener(this);
        headerImageView = (ImageView) findViewById(R.id.header_imageview_id);
        headerImageView.setOnClickListener(this);

        continueButton = (Button) findViewById(R.id.continue_btn_id);

        findViewById(R.id.major_layout_id).setOnClickListener(this);
        findViewById(R.id.education_layout_id).setOnClickListener(this);
        findViewById(R.id.graduation_layout_id).setOnClickListener(this);

        continueButton.setOnClickListener(this);
        // Starts disabled; afterTextChanged enables it once every watched field has text.
        continueButton.setEnabled(false);
        findViewById(R.id.sex_layout_id).setOnClickListener(this);

        realNameEdit = (EditText) findViewById(R.id.realname_edit_id);
        emailEdit = (EditText) findViewById(R.id.email_edit_id);
        phoneEdit = (EditText) findViewById(R.id.phone_edit_id);
        sexEdit = (TextView) findViewById(R.id.sex_edit_id);
        universityEdit = (EditText) findViewById(R.id.university_edit_id);
        majorEdit = (TextView) findViewById(R.id.major_edit_id);
        educationEdit = (TextView) findViewById(R.id.education_edit_id);
        graduationEdit = (TextView) findViewById(R.id.graduation_edit_id);

        // The watchers are attached only after continueButton is assigned, because
        // afterTextChanged reads it on every change.
        realNameEdit.addTextChangedListener(this);
        sexEdit.addTextChangedListener(this);
        universityEdit.addTextChangedListener(this);
        majorEdit.addTextChangedListener(this);
        educationEdit.addTextChangedListener(this);
        graduationEdit.addTextChangedListener(this);
        emailEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
    }

    private void fillUserInfo() {
        ((TextView) findViewById(R.id.top_bar_title_id)).setText("小名片");
        // Requires a logged-in user; the avatar URL and name editability come from it.
        user = LoginManager.getInstance().getUser();

        // 显示头像
        loadAvatar(user.getAvatarUrl());
        // 真实姓名项是否可编辑
        if (user.isNameEditable()) {
            realNameEdit.setEnabled(true);
        } else {
            realNameEdit.setEnabled(false);
        }

        JSONObject studentDetail = user.getStudentDetail();
        // Without student detail all fields stay empty and nothing is put into the manager, so the
        // continue button stays disabled until the user fills everything.
        if (studentDetail != null) {
            String name = CommonUtils.optString(studentDetail, "name", "");
            // Missing keys fall back to sex 1, degree 3 and major 1, and strings fall back to
            // empty.
            int sex = CommonUtils.optInt(studentDetail, "sex", 1);
            String college_name = CommonUtils.optString(studentDetail, "college_name", "");
            int degree = CommonUtils.optInt(studentDetail, "degree", 3);
            int major = CommonUtils.optInt(studentDetail, "major", 1);
            String major_name = CommonUtils.optString(studentDetail, "majorName", "");
            String graduation_date = CommonUtils.optString(studentDetail, "graduation_date", "");
            String email = CommonUtils.optString(studentDetail, "email", "");
            String phone = CommonUtils.optString(studentDetail, "phone", "");

            String degreeName = CommonUtils.optString(studentDetail, "degreeName", "");
            String graduationName = CommonUtils.optString(studentDetail, "graduationName", "");

            realNameEdit.setText(name);
            universityEdit.setText(college_name);
            emailEdit.setText(email);
            phoneEdit.setText(phone);
            // Only 2 shows female; any other value, including the default 1, shows male.
            if (sex == 2) {
                ((TextView) findViewById(R.id.sex_edit_id)).setText("女");
            } else {
                ((TextView) findViewById(R.id.sex_edit_id)).setText("男");
            }
            // The picker-backed fields are put into the manager here because submit only puts
            // name, college, email and phone. Untouched pickers therefore still send the loaded
            // values.
            ResumeInfoManager.getInstance().putStudentField("sex", "" + sex);

            ((TextView) findViewById(R.id.education_edit_id)).setText(degreeName);
            ResumeInfoManager.getInstance().putStudentField("degree", "" + degree);

            ((TextView) findViewById(R.id.major_edit_id)).setText(major_name);
            ResumeInfoManager.getInstance().putStudentField("major_name", major_name);
            ResumeInfoManager.getInstance().putStudentField("major", "" + major);

            ((TextView) findViewById(R.id.graduation_edit_id)).setText(graduationName);
            ResumeInfoManager.getInstance().putStudentField("graduation_date", graduation_date);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each of the four editable fields gets a hide request, and only when the input method is
        // active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(realNameEdit.getApplicationWindowToken(), 0);
            imm.hideSoftInputFromWindow(emailEdit.getApplicationWindowToken(), 0);
            imm.hideSoftInputFromWindow(universityEdit.getApplicationWindowToken(), 0);
            imm.hideSoftInputFromWindow(phoneEdit.getApplicationWindowToken(), 0);
        }
    }

    private void showEducationPicker() {
        final String[] degreeTypes = this.getResources().getStringArray(R.array.education_menus);


        new OptionDialogFragment().setTitle("学历").setItems(degreeTypes, DialogFragment.STYLE_NO_FRAME,
                new OptionDialogFragment.OnOptionSelectedListener() {

                    @Override
                    public void onOptionSelected(int which, DialogInterface dialog) {
                        String educationName = CardInfoEditActivity.this
                                .getResources()
                                .getStringArray(R.array.education_menus)[which];
                        ((TextView) findViewById(R.id.education_edit_id))
                                .setText(educationName);
                        // 菜单位置换算为学历编号，编号3不在菜单中
                        int degree = 5 - which;
                        // Worked mapping: index 0 gives 5 then 6, index 2 gives 3 then 4, and
                        // index 3 gives 2, which stays 2. So 3 is skipped and every value above it
                        // shifts up by one.
                        degree = degree >= 3 ? degree + 1 : degree;
                        ResumeInfoManager.getInstance().putStudentField("degree", "" + degree);
                    }
                }).show(getSupportFragmentManager(), "selection");
    }

    private void showSexPicker() {
        final String[] sexTypes = this.getResources().getStringArray(R.array.sex_menus);

        new OptionDialogFragment().setTitle("性别").setItems(sexTypes, DialogFragment.STYLE_NO_FRAME,
                new OptionDialogFragment.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int which, DialogInterface dialog) {
                        String sexName = CardInfoEditActivity.this
                                .getResources()
                                .getStringArray(R.array.sex_menus)[which];
                        ((TextView) findViewById(R.id.sex_edit_id)).setText(sexName);

                        // Stores the index plus one, so the first entry is 1 and the second is 2,
                        // matching the sex == 2 check in fillUserInfo.
                        ResumeInfoManager.getInstance().putStudentField("sex", "" + (which + 1));
                    }
                }).show(getSupportFragmentManager(), "selection");
    }

    private void showGraduationPicker() {
        final String[] graduationTypes = getGraduationYears();

        new OptionDialogFragment().setTitle("毕业年份").setItems(graduationTypes, DialogFragment.STYLE_NO_FRAME,
                new OptionDialogFragment.OnOptionSelectedListener() {

                    @Override
                    public void onOptionSelected(int which, DialogInterface dialog) {
                        // Recomputes the year list from the current calendar instead of reusing
                        // the array that was shown.
                        String graduationName = CardInfoEditActivity.this.getGraduationYears()[which];

                        ((TextView) findViewById(R.id.graduation_edit_id))
                                .setText(graduationName);
                        // Drops the trailing year character and appends a fixed month-day suffix,
                        // so an entry like "<year>年" is stored as "<year>" followed by that
                        // suffix.
                        String graduationDate = graduationName.substring(0,
                                graduationName.length() - 1) + "-06-30";

                        ResumeInfoManager.getInstance().putStudentField("graduation_date", graduationDate);
                    }
                }).show(getSupportFragmentManager(), "selection");
    }

    /**
     * 提交请求
     */
    private void submit() {
        // Checks run in on-screen order and stop at the first failure with a toast. Each value is
        // put into the manager as soon as it passes, so an early return can leave earlier fields
        // already stored.
        String name = realNameEdit.getEditableText().toString();
        if (TextUtils.isEmpty(name)) {
            CommonUtils.showToast("真实姓名不能为空", this);
            return;
        }
        ResumeInfoManager.getInstance().putStudentField("name", name);
        // Flags nameChanged only when the entered name differs from the logged-in user's name.
        if (!name.equals(LoginManager.getInstance().getUser().getName())) {
            ResumeInfoManager.getInstance().putParam("nameChanged", 1);
        }

        String college = universityEdit.getEditableText().toString();
        if (TextUtils.isEmpty(college)) {
            CommonUtils.showToast("学校不能为空", this);
            return;
        }
        ResumeInfoManager.getInstance().putField("college", college);
        ResumeInfoManager.getInstance().putStudentField("college_name", college);

        String email = emailEdit.getEditableText().toString();
        if (TextUtils.isEmpty(email)) {
            CommonUtils.showToast("邮箱不能为空", this);
            return;
        } else if (!CommonUtils.isEmail(email)) {
            CommonUtils.showToast("邮箱格式不正确", this);
            return;
        }
        // The email goes into both the field map and the param map.
        ResumeInfoManager.getInstance().putField("email", email);
        ResumeInfoManager.getInstance().putParam("email", email);

        String phone = phoneEdit.getEditableText().toString();
        // The phone is put without checks here; the continue button is only enabled when it is
        // non-empty.
        ResumeInfoManager.getInstance().putParam("phone", phone);

        // The picker fields are checked last through their text views. submitRegister reports back
        // through onRequestResult with field "studentregister".
        if (checkFields()) {
            showLoading();
            ResumeInfoManager.getInstance().submitRegister(this);
        }
    }


    private boolean checkFields() {
        // University is checked again here even though submit already rejected an empty one. The
        // three picker views get no other check in submit.
        int[] fields = new int[]{R.id.university_edit_id, R.id.major_edit_id, R.id.education_edit_id, R.id.graduation_edit_id};
        for (int i = 0; i < fields.length; i++) {
            String fieldText = ((TextView) findViewById(fields[i])).getText().toString();
            if (TextUtils.isEmpty(fieldText)) {
                CommonUtils.showToast("信息录入不完整", this);
                return false;
            }
        }
        return true;
    }

    private void showAvatarSheet() {
        avatarDialog = new AlertView("上传头像", null, "取消", null,
                new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet,
                new ItemClickListener() {

                    @Override
                    public void onItemClick(Object item, int position) {
                        // Position -1 dismisses the sheet. Positions 0 and 1 open the camera or
                        // the gallery, whose results arrive in onActivityResult.
                        if (position == -1) {
                            avatarDialog.dismiss();
                        }

                        switch (position) {
                            case 0:
                                Toast.makeText(CardInfoEditActivity.this, "相册", Toast.LENGTH_SHORT).show();
                                openCamera();
                                break;

                            case 1:
                                Toast.makeText(CardInfoEditActivity.this, "图库", Toast.LENGTH_SHORT).show();
                                openGallery();
                                break;
                        }
                    }
                });
        avatarDialog.show();
        avatarDialog.setCancelable(true);
    }

    /**
     * 显示进度条
     */
    private void showLoading() {
        // The dialog is created once and reused, and show is skipped when it is already visible so
        // repeated calls do not stack.
        if (dialog == null)
            dialog = DialogUtils.createLoadingDialog(this);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 隐藏进度条
     */
    private void hideLoading() {
        // Does nothing when no dialog was ever created.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onRequestResult(String field, boolean state, String msg) {
        // Hides the loading dialog for any result field before checking which one arrived.
        hideLoading();
        ResumeInfoManager mgr = ResumeInfoManager.getInstance();
        if ("studentregister".equals(field)) {
            // A pending avatar is uploaded once the card was saved. finish() then runs only from
            // the upload's success callback.
            if (state && hasNewAvatar) {
                uploadAvatar();
            } else if (state) {
                user.setInfoCompleted(true);
                CardInfoEditActivity.this.finish();
            } else {
                CommonUtils.showToast(msg, this);
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // All eight fields are rechecked on every change to any of them. The button state
        // therefore reflects the whole form, including text set by fillUserInfo and the pickers.
        boolean name = TextUtils.isEmpty(realNameEdit.getEditableText()
                .toString());
        boolean sex = TextUtils.isEmpty(sexEdit.getText().toString());
        boolean univeristy = TextUtils.isEmpty(universityEdit.getText()
                .toString());
        boolean major = TextUtils.isEmpty(majorEdit.getText().toString());
        boolean graduation = TextUtils.isEmpty(graduationEdit.getText()
                .toString());
        boolean education = TextUtils.isEmpty(educationEdit.getText()
                .toString());
        boolean email = TextUtils
                .isEmpty(emailEdit.getEditableText().toString());
        boolean phone = TextUtils.isEmpty(phoneEdit.getEditableText().toString());

        if (name || education || graduation || major || sex || univeristy
                || email || phone) {
            continueButton.setEnabled(false);
        } else {
            continueButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public String[] getGraduationYears() {
        String[] years = new String[6];
        // Six labels counting down from three years after the current year: for year Y the list is
        // Y+3, Y+2 … Y-2, each with the year suffix.
        int baseYear = Calendar.getInstance().get(Calendar.YEAR) + 3;

        for (int i = 0; i < years.length; i++) {
            years[i] = (baseYear - i) + "年";
        }
        return years;
    }

    /**
     * Shows whatever major_name the manager holds, which the major fragment's listener has just
     * put.
     */
    public void showMajor() {
        ((TextView) findViewById(R.id.major_edit_id)).setText(ResumeInfoManager.getInstance().getValue("major_name"));
    }

    public void uploadAvatar() {
        // The upload URL is built from the user's token and the name "face".
        ApiEndpoint endpoint = ApiEndpoint.create(LoginManager.getInstance()
                .getUser().getToken(), "face");
        MultipartRequest request = new MultipartRequest(endpoint.getUrl(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideLoading();

                        Log.e("MyResume", "### response : " + response);

                        try {
                            // Cleared first, so even if parsing below throws, a later successful
                            // register result finishes without uploading again.
                            hasNewAvatar = false;

                            JSONObject data = new JSONObject(response);
                            // Reuses the current avatar URL without its query string. When the
                            // user has none, it builds one from a fixed host and the returned
                            // filename. A timestamp query is then added so image caches treat the
                            // URL as a new image.
                            String imgUrl = LoginManager.getInstance().getUser().getAvatarUrl();
                            if (!TextUtils.isEmpty(imgUrl))
                                imgUrl = imgUrl.split("\\?")[0];
                            else
                                imgUrl = "http://cdn1.avatar.example//user/face/" + data.getString("filename");
                            imgUrl += "?v=" + System.currentTimeMillis();
                            LoginManager.getInstance().getUser().setAvatarUrl(imgUrl);
                            // The info is marked completed and the screen finishes only after a
                            // parsed response; a JSON error is just logged and the screen stays.
                            LoginManager.getInstance().getUser().setInfoCompleted(true);
                            CardInfoEditActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The register call already succeeded and hasNewAvatar stays set, so another
                // submit re-registers and retries the upload.
                hideLoading();
                CommonUtils.showToast("网络异常", CardInfoEditActivity.this);
            }
        });
        request.addHeader("Connection", "keep-alive");

        MultipartBody body = request.getMultipartBody();
        byte[] bytes = bitmapToBytes(bitmap);

        // With no bitmap, nothing is queued and no loading dialog is shown.
        if (bytes != null) {
            body.addFile("file", bytes);
            showLoading();
            RequestManager.getInstance().addRequest(request);
        }
    }

    public void openCamera() {
        String SDCardState = Environment.getExternalStorageState();
        // Does nothing unless external storage is mounted.
        if (SDCardState.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!picturesDir.exists()) {
                picturesDir.mkdirs();
            }
            // The camera writes to this timestamp-named file. imagePath keeps the path because the
            // result intent is not read in the camera case.
            File imageFile = new File(picturesDir, System.currentTimeMillis()
                    + ".jpg");
            imagePath = imageFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            this.startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Both branches run inside the try, so a failed decode or a missing path is only
            // logged and hasNewAvatar keeps its previous value.
            if (requestCode == TAKE_PICTURE) {
                if (resultCode == RESULT_OK) {
                    Log.e("MyResume", "获取图片成功，path=" + imagePath);
                    showPickedImage(imagePath);
                    hasNewAvatar = true;
                }
            } else if (requestCode == GALLERY) { // 图库
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        this.grantUriPermission(this.getPackageName(), uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The gallery URI is resolved to a file path through FileUtil because
                        // showPickedImage decodes from a path.
                        String path = FileUtil.INSTANCE.getPath(this.getBaseContext(), uri);
                        Log.e("MyResume", "获取图片成功，path=" + path);
                        showPickedImage(path);
                        hasNewAvatar = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the major row sets section. The other rows act directly inside the switch and leave
        // section null, so the fragment block below is skipped.
        String section = null;
        String title = "";
        switch (v.getId()) {
            case R.id.top_bar_left_image_back:
                onBackPressed();
                break;

            case R.id.header_imageview_id:
                showAvatarSheet();
                break;

            case R.id.sex_layout_id:
                showSexPicker();
                break;

            case R.id.education_layout_id:
                showEducationPicker();
                break;

            case R.id.graduation_layout_id:
                // choose the graduation year.
                showGraduationPicker();
                break;

            case R.id.major_layout_id:
                section = "major";
                title = "专业";
                break;

            case R.id.continue_btn_id:
                submit();
                break;

            default:
                break;
        }

        if (section != null) {
            // The keyboard is hidden and the edit fields lose focus before the major fragment is
            // added over the form.
            hideKeyboard();
            emailEdit.clearFocus();
            realNameEdit.clearFocus();
            universityEdit.clearFocus();
            phoneEdit.clearFocus();

            MajorSelectFragment mNextFragment = new MajorSelectFragment()
                    .setType(section).setTitle(title);
            mNextFragment.setOnMajorSelectListener(new MajorSelectFragment.OnMajorSelectListener() {
                @Override
                public void onMajorSelect(List<MajorSelectFragment.MajorItem> items) {
                    // Only the first selected item is used. Its id and title go into the manager
                    // before showMajor reads the title back.
                    ResumeInfoManager.getInstance().putStudentField("major", items.get(0).id);
                    ResumeInfoManager.getInstance().putStudentField("major_name", items.get(0).getTitle());
                    showMajor();
                }
            });
            FragmentTransaction transaction = this.getSupportFragmentManager()
                    .beginTransaction();
            transaction.setCustomAnimations(R.anim.view_in_alpha_animation,
                    0, 0, R.anim.view_out_alpha_animation);
            // Added with a back-stack entry, so back removes the fragment and returns to the form.
            transaction
                    .add(R.id.container, mNextFragment)
                    .addToBackStack("reg_content").commit();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
