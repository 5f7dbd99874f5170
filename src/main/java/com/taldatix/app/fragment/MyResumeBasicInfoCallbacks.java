/*
 * Each class holds the MyResumeBasicInfoActivity it was made for and reads or writes that
 * activity's fields directly: its text views, dialogEditText, datePicker, datePopup and the
 * infoChanged and avatarChanged flags. Saving runs as a chain. The basic-information listener
 * stores the item and, when avatarChanged is set, calls uploadAvatar, whose listener then closes
 * the screen. The input, option, picker and date callbacks write a value into a field and set
 * infoChanged, while a cancel leaves both alone.
 */
package com.taldatix.app.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldatix.app.Item.MyResumeBaseInfoItem;
import com.taldatix.app.tools.AlterDialogSet.AlertView;
import com.taldatix.app.tools.AlterDialogSet.ItemClickListener;
import com.taldatix.app.tools.Gender;
import com.taldatix.app.tools.PoliticalStatus;
import com.taldatix.app.tools.ResumeDataManager;

import org.json.JSONObject;

import java.util.List;

/*
 * The listeners MyResumeBasicInfoActivity hands its requests, dialogs, pickers and date popup;
 * each works on the screen's fields.
 */

/** The basic information was saved: a new avatar is uploaded next, else the screen closes. */
class SaveResponseListener implements Response.Listener<JSONObject> {
    private final MyResumeBasicInfoActivity activity;
    private final MyResumeBaseInfoItem item;

    SaveResponseListener(MyResumeBasicInfoActivity activity, MyResumeBaseInfoItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The loading indicator is cleared first, so every branch below, failure included, leaves
        // the screen usable.
        activity.dismissLoading();
        if (!"success".equals(response.optString("status"))) {
            Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The shared copy is replaced only on success, so a refused save keeps the previous basic
        // information.
        ResumeDataManager.getInstance().setBaseInfo(item);
        // Cleared before the upload starts, because the text fields now match what was saved even
        // if the avatar upload later fails.
        activity.infoChanged = false;
        if (activity.avatarChanged) {
            activity.uploadAvatar();
        } else {
            activity.finish();
        }
    }
}

/** A request failed: the screen stays for another try. */
class SaveErrorListener implements Response.ErrorListener {
    private final MyResumeBasicInfoActivity activity;

    SaveErrorListener(MyResumeBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoading();
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}

/**
 * Behaves exactly as the save error listener: it hides the loading indicator, shows the network
 * toast and leaves avatarChanged set.
 */
class AvatarUploadErrorListener extends SaveErrorListener {
    AvatarUploadErrorListener(MyResumeBasicInfoActivity activity) {
        super(activity);
    }
}

/** The avatar was uploaded: the screen closes. */
class AvatarUploadListener implements Response.Listener<String> {
    private final MyResumeBasicInfoActivity activity;

    AvatarUploadListener(MyResumeBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.dismissLoading();
        JSONObject answer;
        try {
            // A body that is not JSON becomes an empty object. Its status is then "", so it falls
            // to the failure toast, which shows the "上传失败" fallback because there is no "message".
            answer = new JSONObject(response);
        } catch (Exception e) {
            answer = new JSONObject();
        }
        if ("success".equals(answer.optString("status"))) {
            // Cleared before finish, so the flag records that nothing is pending.
            activity.avatarChanged = false;
            activity.finish();
        } else {
            Toast.makeText(activity, answer.optString("message", "上传失败"), Toast.LENGTH_SHORT).show();
        }
    }
}

/** 完成 in an input dialog: the typed text, when there is one, goes into the field. */
class InputDialogCallback implements ItemClickListener {
    final MyResumeBasicInfoActivity activity;
    private final TextView field;

    InputDialogCallback(MyResumeBasicInfoActivity activity, TextView field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void onItemClick(Object o, int position) {
        // The dialog hides for every button. The text is then read from the shared dialogEditText,
        // so one edit box serves every input field.
        activity.hideInputDialog();
        String text = activity.dialogEditText.getText().toString().trim();
        // A position of -1 or a blank entry leaves both the field and infoChanged as they were.
        if (position != -1 && !TextUtils.isEmpty(text)) {
            field.setText(text);
            activity.infoChanged = true;
        }
    }
}

class EmailDialogCallback extends InputDialogCallback {
    EmailDialogCallback(MyResumeBasicInfoActivity activity) {
        super(activity, activity.emailText);
    }
}

class PhoneDialogCallback extends InputDialogCallback {
    PhoneDialogCallback(MyResumeBasicInfoActivity activity) {
        super(activity, activity.phoneText);
    }
}

/** The name only while it may still be changed. */
class NameDialogCallback extends InputDialogCallback {
    NameDialogCallback(MyResumeBasicInfoActivity activity) {
        super(activity, activity.nameText);
    }

    @Override
    public void onItemClick(Object o, int position) {
        // When the name is locked the dialog still closes, but the typed text is dropped and
        // infoChanged stays unset.
        if (activity.resumeItem.nameCanChange) {
            super.onItemClick(o, position);
        } else {
            activity.hideInputDialog();
        }
    }
}

/** An option sheet: the chosen constant's name goes into the field. */
class OptionCallback implements ItemClickListener {
    private final MyResumeBasicInfoActivity activity;
    private final TextView field;
    private final Enum<?>[] options;

    OptionCallback(MyResumeBasicInfoActivity activity, TextView field, Enum<?>[] options) {
        this.activity = activity;
        this.field = field;
        this.options = options;
    }

    @Override
    public void onItemClick(Object o, int position) {
        // A negative position changes nothing. Otherwise the field shows the constant's name(),
        // the identifier itself rather than any display label.
        if (position >= 0) {
            field.setText(options[position].name());
            activity.infoChanged = true;
        }
    }
}

class SexPickerCallback extends OptionCallback {
    SexPickerCallback(MyResumeBasicInfoActivity activity) {
        super(activity, activity.sexText, Gender.values());
    }
}

class StatusPickerCallback extends OptionCallback {
    StatusPickerCallback(MyResumeBasicInfoActivity activity) {
        super(activity, activity.statusText, PoliticalStatus.values());
    }
}

/** 拍照 or 从相册中选择. */
class AvatarPickerCallback implements ItemClickListener {
    private final MyResumeBasicInfoActivity activity;

    AvatarPickerCallback(MyResumeBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Positions other than 0 and 1 fall through with no action.
        if (position == 0) {
            activity.openCamera();
        } else if (position == 1) {
            activity.openGallery();
        }
    }
}

/** 放弃: the changes are dropped with the screen. */
class DiscardConfirmListener implements DialogInterface.OnClickListener {
    private final MyResumeBasicInfoActivity activity;

    DiscardConfirmListener(MyResumeBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes without saving; neither infoChanged nor avatarChanged is consulted.
        activity.finish();
    }
}

class OriginSelectedCallback implements MajorSelectFragment.OnMajorSelectListener {
    private final MyResumeBasicInfoActivity activity;

    OriginSelectedCallback(MyResumeBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMajorSelect(List<MajorSelectFragment.MajorItem> items) {
        // Only the first entry is used; MajorSelectFragment hands over exactly one.
        activity.originText.setText(items.get(0).getTitle());
        activity.infoChanged = true;
    }
}

/** A tap beside the date picker closes it. */
class DatePickerOutsideClickListener implements View.OnClickListener {
    private final MyResumeBasicInfoActivity activity;

    DatePickerOutsideClickListener(MyResumeBasicInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.datePopup.dismiss();
    }
}

/** The picked date, as yyyy-MM-dd, goes into the field. */
class DatePickerSaveListener implements View.OnClickListener {
    private final MyResumeBasicInfoActivity activity;
    private final TextView field;

    DatePickerSaveListener(MyResumeBasicInfoActivity activity, TextView field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void onClick(View v) {
        // DatePicker months count from 0, hence the +1: month index 0 with day 7 becomes "-01-07",
        // and %04d pads the year to four digits.
        field.setText(String.format("%04d-%02d-%02d", activity.datePicker.getYear(), activity.datePicker.getMonth() + 1,
                activity.datePicker.getDayOfMonth()));
        activity.infoChanged = true;
        activity.datePopup.dismiss();
    }
}

/** Closing the picker keeps the field as it is. */
class DatePickerDismissListener implements PopupWindow.OnDismissListener {
    DatePickerDismissListener(MyResumeBasicInfoActivity activity) {
    }

    @Override
    public void onDismiss() {
    }
}

/** The hint hides while typing; the dialog rises above the keyboard. */
class DialogEditFocusListener implements View.OnFocusChangeListener {
    private final MyResumeBasicInfoActivity activity;
    private final AlertView dialog;
    private final CharSequence hint;

    DialogEditFocusListener(MyResumeBasicInfoActivity activity, AlertView dialog) {
        this.activity = activity;
        this.dialog = dialog;
        // The original hint is captured here so it can be restored when focus leaves.
        this.hint = activity.dialogEditText.getHint();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        ((TextView) view).setHint(hasFocus ? "" : hint);
        // The bottom margin applies only while the box has focus and the input method is active;
        // losing focus sets it back to 0.
        dialog.setMarginBottom(activity.inputMethodManager.isActive() && hasFocus ? 120 : 0);
    }
}
