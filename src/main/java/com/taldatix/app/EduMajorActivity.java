/*
 * Lets the user set an education entry's major type and major name, then hands both back to the
 * caller. Tapping ll_all asks ResumeInfoManager to load resume info. Its callback then opens a
 * MajorSelectFragment, and the first pick becomes the type text. Tapping ll_all2 opens an
 * AlertView with an EditText, and the entered text becomes the name. onCreate fills the views and
 * extrasMap from the "isNew", "myMajorType" and "myMajorName" extras. The confirm button opens a
 * save dialog built once in onCreate.
 */
package com.taldatix.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatix.app.fragment.MajorSelectFragment;
import com.taldatix.app.fragment.MajorSelectFragment.MajorItem;
import com.taldatix.app.fragment.MajorSelectFragment.OnMajorSelectListener;
import com.taldatix.app.tools.AlterDialogSet.AlertView;
import com.taldatix.app.tools.ResumeInfoManager;
import com.taldatix.app.widget.SortGridLayout;

import java.util.HashMap;
import java.util.List;

public class EduMajorActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Result map returned under "EduItem". onCreate fills it with the incoming type id and name,
     * and the save dialog overwrites both keys with the displayed texts.
     */
    public HashMap<String, Object> extrasMap;
    private TextView backButton;

    private ImageView arrowImage;
    private TextView majorTypeView;
    private TextView majorNameView;
    private ImageView arrowImage2;
    private SortGridLayout sortGridLayout;
    private SortGridLayout sortGridLayout2;
    private TextView confirmButton;
    /**
     * Read from the "isNew" extra. When true, both views start empty and extrasMap stays empty
     * until saving.
     */
    private boolean isNewMajor;
    private int myMajorTypeId;
    private String myMajorName;

    /**
     * Set only in the ll_all2 branch of onClick. hideInputAndDismiss and the focus listener
     * dereference these, so they work only after that branch has run at least once.
     */
    private AlertView inputAlertView;
    private EditText inputEdit;
    private InputMethodManager inputMethodManager;

    /**
     * Hides the soft keyboard using the input field's window token, then sets the alert's bottom
     * margin back to 0, undoing the lift the focus listener may have applied.
     */
    private void hideInputAndDismiss() {
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        inputAlertView.setMarginBottom(0);
    }

    /**
     * Inflates a fresh form on each call, so inputEdit always points at the field of the latest
     * alert. The form is attached with addExtView and also stored as the alert's tag.
     */
    public void showInputForm(final AlertView alert, final String inputHint) {
        ViewGroup formView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alertext_form, null);
        inputEdit = (EditText) formView.findViewById(R.id.etName);
        inputEdit.setHint(inputHint);
        inputEdit.setTextColor(Color.BLACK);
        inputEdit.setHintTextColor(Color.BLACK);
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == false) {
                    ((TextView) view).setHint(inputEdit.getHint());
                } else
                // 获得焦点的时候，清空hint的值
                {
                    ((TextView) view).setHint("");
                }
                // When the input method is active and the field has focus, the alert is lifted by
                // 120 so the keyboard does not cover it. Any other combination resets the margin
                // to 0.
                boolean isOpen = inputMethodManager.isActive();
                alert.setMarginBottom(isOpen && hasFocus ? 120 : 0);
                System.out.println(isOpen);
            }
        });
        alert.addExtView(formView);
        alert.setTag(formView);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_left_text_title_id:
                finish();
                break;
            case R.id.more_action_btn_id:
                saveDialog.show();
                break;
            case R.id.ll_all:
                // The listener is set before loadResumeInfo() so the callback is in place when the result
                // arrives. The picker opens whatever error or isSuccess says.
                ResumeInfoManager.getInstance().setListener(new ResumeInfoManager.OnRequestListener() {
                    @Override
                    public void onRequestResult(String error, boolean isSuccess, String msg) {
                        // The picker is built with type "major" and title 专业 and is added into
                        // R.id.container over this screen's layout.
                        MajorSelectFragment fragment = new MajorSelectFragment().setType("major").setTitle("专业");
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.view_in_alpha_animation, 0, 0, R.anim.view_out_alpha_animation);
                        // Adding to the back stack under "reg_content" lets Back pop the picker,
                        // which then plays the alpha-out animation set as its pop-exit.
                        transaction.add(R.id.container, fragment).addToBackStack("reg_content").commit();
                        // commit() only schedules the transaction, so the listener is attached
                        // here before the fragment can report any pick.
                        fragment.setOnMajorSelectListener(new OnMajorSelectListener() {
                            @Override
                            public void onMajorSelect(List<MajorItem> items) {
                                // Only the first selected item is used, and an empty list would
                                // throw IndexOutOfBoundsException here. A blank title leaves the
                                // current type text unchanged.
                                String majorName = items.get(0).getTitle();
                                if (!TextUtils.isEmpty(majorName)) {
                                    majorTypeView.setText(majorName);
                                }
                            }
                        });


                    }
                });
                ResumeInfoManager.getInstance().loadResumeInfo();

                break;
            case R.id.ll_all2:
                // 增加一个可以输入的AlertView
                inputAlertView = new AlertView("提示", "请完善你的个人资料！", "取消", null, new String[]{"完成"},
                        EduMajorActivity.this, AlertView.Style.Alert, new com.taldatix.app.tools.AlterDialogSet.ItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // The keyboard is hidden for every button before the click is examined.
                        hideInputAndDismiss();
                        // Any position other than -1 from this alert is handled as 完成. An empty
                        // entry only shows a toast; otherwise the text becomes the displayed major
                        // name.
                        if (o == inputAlertView && position != -1) {
                            String zym = inputEdit.getText().toString();
                            if (zym.isEmpty()) {
                                Toast.makeText(EduMajorActivity.this, "亲,您的输入为空哦!", Toast.LENGTH_SHORT).show();
                            } else {
                                majorNameView.setText(zym);
                            }
                        } else if (position == -1) {
                            Toast.makeText(EduMajorActivity.this, "点击了第" + position + "个", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                inputAlertView.show();
                // Runs after show() and creates the EditText that the click callback above reads,
                // so that callback relies on this line having run.
                showInputForm(inputAlertView, "请输入你的专业");
                break;
            default:
                break;

        }


    }

    /**
     * Both buttons close the screen; 确认保存 first returns the major, as EduSchoolActivity returns
     * the school: the "EduItem" map with RESULT_OK.
     */
    DialogInterface.OnClickListener saveDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Toast.makeText(EduMajorActivity.this, "确认保存", Toast.LENGTH_SHORT).show();
                    // The key that onCreate set to the int type id now receives the displayed type
                    // text, so after saving the map holds Strings under both keys.
                    extrasMap.put("myMajorType", majorTypeView.getText().toString());
                    extrasMap.put("myMajorName", majorNameView.getText().toString());
                    // HashMap is Serializable, so the whole map travels as one extra.
                    setResult(RESULT_OK, new Intent().putExtra("EduItem", extrasMap));
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    Toast.makeText(EduMajorActivity.this, "取消保存", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    private AlertDialog.Builder saveDialogBuilder;
    private AlertDialog saveDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_major);

        findViewById(R.id.ll_all).setOnClickListener(this);//专业
        findViewById(R.id.ll_all2).setOnClickListener(this);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        majorTypeView = (TextView) findViewById(R.id.tv_majortype);
        majorNameView = (TextView) findViewById(R.id.tv_majorname);
        arrowImage2 = (ImageView) findViewById(R.id.iv_arrow2);
        sortGridLayout = (SortGridLayout) findViewById(R.id.sgl_edu_sgl);
        sortGridLayout2 = (SortGridLayout) findViewById(R.id.sgl_edu_sgl2);
        backButton = (TextView) findViewById(R.id.top_bar_left_text_title_id);
        confirmButton = (TextView) findViewById(R.id.more_action_btn_id);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        confirmButton.setText("确定");
        backButton.setText("返回");
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        saveDialogBuilder = new AlertDialog.Builder(this);
        saveDialogBuilder.setTitle("提示");
        saveDialogBuilder.setMessage("是否保存?");
        saveDialogBuilder.setPositiveButton("确认保存", saveDialogListener);
        saveDialogBuilder.setNegativeButton("残忍拒绝", saveDialogListener);
        // Built once here and shown again each time the confirm button is pressed.
        saveDialog = saveDialogBuilder.create();

        // Created before the extras are read, so both the edit path and the save path find a map.
        extrasMap = new HashMap<String, Object>();
        //the following part is for activity receive bundle
        Intent intent = getIntent();
        this.isNewMajor = intent.getBooleanExtra("isNew", false);
        if (isNewMajor) {
            majorTypeView.setText("");
            majorNameView.setText("");
        } else {
            // A missing extra gives -1. Only an id of 0 clears the type view; the view is not
            // otherwise filled from the id.
            myMajorTypeId = intent.getIntExtra("myMajorType", -1);
            myMajorName = intent.getStringExtra("myMajorName");
            // The map keeps the type id and the name under their own keys.
            extrasMap.put("myMajorType", myMajorTypeId);
            extrasMap.put("myMajorName", myMajorName);
            if (TextUtils.isEmpty(myMajorName)) {
                majorNameView.setText("");
            }
            if (myMajorTypeId == 0) {
                majorTypeView.setText("");
            }
            // Runs after the empty-name check, so on this path the name view shows myMajorName.
            majorNameView.setText(myMajorName);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the finished activity. Setting
        // the field to null marks the dialog released.
        if (saveDialog != null) {
            saveDialog.dismiss();
            saveDialog = null;
        }
    }
}
