package com.taldatix.app.fragment.discovery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.taldatix.app.R;

/**
 * The course's payment dialog. The app has no payment service for courses: it tells so.
 */
public class CourseDialogManager extends DialogFragment {

    public static CourseDialogManager newInstance() {
        return new CourseDialogManager();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.course_pay)
                .setMessage(R.string.course_pay_unavailable).setPositiveButton(android.R.string.ok, null).create();
    }
}
