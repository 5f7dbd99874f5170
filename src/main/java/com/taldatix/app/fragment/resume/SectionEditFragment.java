package com.taldatix.app.fragment.resume;

import android.app.Activity;
import android.app.Dialog;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldatix.app.R;
import com.taldatix.app.fragment.BaseFragment2;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.tools.DialogUtils;
import com.taldatix.app.tools.ResumeDataManager;
import com.taldatix.app.tools.ResumeInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the resume section editors MyResumeEditActivity hosts: a text field for each of the
 * section's keys, filled from the entry the host's "editedItem" names (a new entry without one),
 * saved with ResumeDataManager.update; a saved entry of a list section can be deleted. The host
 * closes with RESULT_OK once the server took it.
 */
public abstract class SectionEditFragment extends BaseFragment2 implements View.OnClickListener,
        ResumeInfoManager.OnRequestListener {
    private final String section, title;
    private final int required;
    private final String[] fields;
    protected final Map<String, EditText> edits = new HashMap<>();
    private JSONObject entry;
    private Dialog loadingDialog;

    /**
     * fields: key and label pairs; the first `required` of them must be filled in.
     */
    protected SectionEditFragment(String section, String title, int required, String... fields) {
        this.section = section;
        this.title = title;
        this.required = required;
        this.fields = fields;
    }

    /** The edited entry's id; 0 for a section that is a single entry. */
    protected int getEntryId(Parcelable item) {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resume_edit;
    }

    @Override
    public void initViews(View view) {
        Parcelable item = getActivity().getIntent().getParcelableExtra("editedItem");
        int id = item == null ? 0 : getEntryId(item);
        entry = ResumeDataManager.getInstance().getEntry(section, id);
        TextView titleView = (TextView) view.findViewById(R.id.top_bar_left_text_title_id);
        titleView.setText(title);
        titleView.setOnClickListener(this);
        // only a saved entry of a list section has an id of its own to delete
        view.findViewById(R.id.more_action_btn_id).setVisibility(id > 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.more_action_btn_id).setOnClickListener(this);
        view.findViewById(R.id.logout_btn_id).setOnClickListener(this);
        LinearLayout form = (LinearLayout) view.findViewById(R.id.resume_form_id);
        for (int i = 0; i < fields.length; i += 2) {
            EditText edit = new EditText(getActivity());
            edit.setHint(fields[i + 1]);
            edit.setText(entry.optString(fields[i]));
            form.addView(edit);
            edits.put(fields[i], edit);
        }
    }

    @Override
    public void onClick(View v) {
        JSONObject body = entry;
        try {
            if (v.getId() == R.id.top_bar_left_text_title_id) {
                getActivity().onBackPressed();
                return;
            } else if (v.getId() == R.id.more_action_btn_id) {
                body = new JSONObject().put("id", entry.optInt("id")).put("_delete", 1);
            } else {
                for (int i = 0; i < fields.length; i += 2) {
                    String text = edits.get(fields[i]).getText().toString().trim();
                    if (i < required * 2 && TextUtils.isEmpty(text)) {
                        CommonUtils.showToast("请填写" + fields[i + 1], getActivity());
                        return;
                    }
                    entry.put(fields[i], text);
                }
            }
            body.put("resume_id", ResumeDataManager.getInstance().getResumeId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        loadingDialog.show();
        ResumeDataManager.getInstance().update(section, body, this);
    }

    @Override
    public void onRequestResult(String field, boolean state, String msg) {
        loadingDialog.dismiss();
        if (getActivity() == null) return;
        if (state) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            CommonUtils.showToast(msg, getActivity());
        }
    }
}
