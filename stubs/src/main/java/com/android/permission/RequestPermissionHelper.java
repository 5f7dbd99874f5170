/*
 * Stand-in for the permission-request library (not served here). It asks Android for the
 * permissions not yet held through a headless fragment and reports the outcome. With
 * needRepeatApplication(), permissions refused without "don't ask again" are asked once more
 * after the reason has been shown in a dialog.
 */
package com.android.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestPermissionHelper {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private boolean repeat;

    private RequestPermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static RequestPermissionHelper with(Activity activity) {
        return new RequestPermissionHelper(activity);
    }

    public RequestPermissionHelper permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public RequestPermissionHelper needRepeatApplication() {
        repeat = true;
        return this;
    }

    public void request(OnPermissionCallBack callBack, String reason) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            callBack.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.helper = this;
        fragment.callBack = callBack;
        fragment.reason = reason;
        fragment.missing = missing.toArray(new String[0]);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "permission_request").commitNow();
    }

    /** Receives the system's answer; removes itself once it has reported. */
    public static class RequestFragment extends Fragment {
        RequestPermissionHelper helper;
        OnPermissionCallBack callBack;
        String reason;
        String[] missing;
        private boolean asked;

        @Override
        public void onResume() {
            super.onResume();
            if (!asked && missing != null) {
                asked = true;
                requestPermissions(missing, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> neverAsk = new ArrayList<>();
            for (String p : helper.permissions) {
                if (ContextCompat.checkSelfPermission(requireContext(), p) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(p);
                } else if (shouldShowRequestPermissionRationale(p)) {
                    denied.add(p);
                } else {
                    neverAsk.add(p);
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty() && neverAsk.isEmpty()) {
                callBack.hasPermission(granted, true);
            } else if (helper.repeat && !denied.isEmpty()) {
                helper.repeat = false;
                new AlertDialog.Builder(helper.activity).setMessage(reason)
                        .setPositiveButton(android.R.string.ok, (d, w) -> helper.request(callBack, reason))
                        .setNegativeButton(android.R.string.cancel, (d, w) -> callBack.noPermission(denied, neverAsk))
                        .show();
            } else {
                if (!granted.isEmpty()) {
                    callBack.hasPermission(granted, false);
                }
                callBack.noPermission(denied, neverAsk);
            }
        }
    }
}
