/*
 * Edits the two IT-skill entries of the cached resume and syncs them with the itAbility endpoint.
 * onCreate copies the resume's itAbilities into abilityItems and fills the two fields from the
 * "perfect" and "master" extras. Saving replaces the copy with two items and posts it, and
 * deleting posts an empty list. On a success status the copy becomes the resume's list and the
 * screen closes; on any other status the copy is rebuilt from the resume. A loading dialog covers
 * each request.
 */
package com.taldatix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldatix.app.Item.ItAbilityItem;
import com.taldatix.app.tools.ApiEndpoint;
import com.taldatix.app.tools.DialogUtils;
import com.taldatix.app.tools.JsonPostRequest;
import com.taldatix.app.tools.LoginManager;
import com.taldatix.app.tools.RequestManager;
import com.taldatix.app.tools.ResumeDataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ITAblityActivity extends Activity implements View.OnClickListener {

    private TextView titleText;
    private TextView moreButton;
    private Button saveButton;

    private EditText descriptionEdit;
    private EditText descriptionSeEdit;

    private AlertDialog.Builder dialogBuilder;
    private AlertDialog confirmDialog;

    private String perfectExtra;
    private String masterExtra;

    /**
     * Working copy: the ArrayList constructor copies the resume's list, so edits here do not touch
     * the resume until the server reports success.
     */
    private ArrayList<ItAbilityItem> abilityItems;

    private Dialog loadingDialog;

    /**
     * Listener for the save confirmation dialog.
     */
    DialogInterface.OnClickListener saveDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Toast.makeText(ITAblityActivity.this, "确认保存", Toast.LENGTH_SHORT)
                            .show();
                    saveEntries();
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    Toast.makeText(ITAblityActivity.this, "取消保存", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                    break;

                default:
                    break;

            }

        }
    };

    /**
     * Reached only from the more button, which onCreate shows only when an existing entry was
     * passed in; nothing is sent unless the user confirms.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认删除?");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAll();
            }
        });

        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Deletion is a submit of an empty list: the server receives a data array with no items.
     */
    private void deleteAll() {
        abilityItems.clear();
        submitAbilities();
    }

    /**
     * Creates the dialog on first use and reuses it afterwards.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created, so onDestroy can call it unconditionally.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Needs a logged-in user, since the endpoint is built from the user's token. The body has the
     * form {"resume_id": id, "data": [{"ability": 1, "skill": "..."}, {"ability": 2, "skill":
     * "..."}]}, with one object per item in list order.
     */
    private void submitAbilities() {
        final ApiEndpoint ep = ApiEndpoint.create(
                LoginManager.getInstance().getUser().getToken(), "itAbility");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("resume_id", ResumeDataManager.getInstance().getResumeId());
            JSONArray jsonArr = new JSONArray();
            for (int i = 0; i < abilityItems.size(); i++) {
                JSONObject item = new JSONObject();
                ItAbilityItem ablity = abilityItems.get(i);
                item.put("ability", ablity.getAbility());
                item.put("skill", ablity.getSkill());
                jsonArr.put(item);
            }
            jsonObj.put("data", jsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // loading
        showLoading();
        JsonPostRequest request = new JsonPostRequest(
                ep.getUrl(), jsonObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        hideLoading();
                        try {
                            String status = jsonObject.getString("status");
                            // On success the resume takes this very list object, not a copy. On
                            // any other status the working copy is rebuilt from the unchanged
                            // resume list and the server's message is shown. A response missing
                            // status or message is ignored once the dialog has closed.
                            if (status.equals("success")) {
                                ResumeDataManager.getInstance().getResume().itAbilities = abilityItems;
                                finish();
                            } else {
                                // rollback
                                abilityItems = new ArrayList<ItAbilityItem>(ResumeDataManager.getInstance().getResume().itAbilities);
                                Toast.makeText(ITAblityActivity.this,
                                        jsonObject.getString("message"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        Toast.makeText(ITAblityActivity.this, "网络异常", Toast.LENGTH_SHORT)
                                .show();
                    }
                });

        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Both fields must be filled, or a toast is shown and nothing is sent. The whole list is then
     * replaced by exactly two items, ability 1 from the first field and ability 2 from the second:
     * "Office" and "Java" give [(1, Office), (2, Java)].
     */
    private void saveEntries() {

        if (TextUtils.isEmpty(descriptionEdit.getText().toString())
                || TextUtils.isEmpty(descriptionSeEdit.getText()
                .toString())) {
            Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
            return;
        }
        ItAbilityItem perfectItem = new ItAbilityItem();
        perfectItem.setAbility(1);
        perfectItem.setSkill(descriptionEdit.getText()
                .toString());
        ItAbilityItem masterItem = new ItAbilityItem();
        masterItem.setAbility(2);
        masterItem.setSkill(descriptionSeEdit
                .getText().toString());
        abilityItems.clear();
        abilityItems.add(perfectItem);
        abilityItems.add(masterItem);
        submitAbilities();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_text_title_id:
                onBackPressed();
                break;
            case R.id.more_action_btn_id:
                confirmDelete();
                break;
            case R.id.logout_btn_id:
                saveEntries();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itablity);

        titleText = (TextView) findViewById(R.id.top_bar_left_text_title_id);
        moreButton = (TextView) findViewById(R.id.more_action_btn_id);
        saveButton = (Button) findViewById(R.id.logout_btn_id);

        descriptionEdit = (EditText) findViewById(R.id.et_description_container);
        descriptionSeEdit = (EditText) findViewById(R.id.et_description_container_se);

        titleText.setText("计算机能力");

        titleText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage("是否保存?");
        dialogBuilder.setPositiveButton("确认保存",
                saveDialogListener);
        dialogBuilder.setNegativeButton("残忍拒绝",
                saveDialogListener);
        confirmDialog = dialogBuilder.create();

        abilityItems = new ArrayList<ItAbilityItem>(
                ResumeDataManager.getInstance().getResume().itAbilities);
        perfectExtra = getIntent().getStringExtra("perfect");
        masterExtra = getIntent().getStringExtra("master");

        if (!TextUtils.isEmpty(perfectExtra)
                || !TextUtils.isEmpty(masterExtra)) {
            moreButton.setVisibility(View.VISIBLE);
            descriptionEdit
                    .setText(perfectExtra);
            descriptionSeEdit
                    .setText(masterExtra);
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        hideLoading();
    }
}
