/*
 * Validates the registration form and submits it through the shared ResumeInfoManager. It then
 * logs in with the same email and hashed password through AccountManager, and opens HomeActivity.
 * The flow has two asynchronous steps: onRequestResult gets the registration answer, and the
 * RequestCallback methods get the login answer. The email and password fields carry values from
 * onClick to the login step. One loading dialog stays up across both steps until one of them fails
 * or login succeeds.
 */
package com.taldatix.app.fragment.account;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.taldatix.app.HomeActivity;
import com.taldatix.app.R;
import com.taldatix.app.fragment.BaseFragment2;
import com.taldatix.app.tools.AccountManager;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.tools.DialogUtils;
import com.taldatix.app.tools.RequestCallback;
import com.taldatix.app.tools.ResumeInfoManager;

/**
 * Registers an account (name, email, password) and logs in with it.
 */
public class RegisterFragment extends BaseFragment2 implements View.OnClickListener,
        ResumeInfoManager.OnRequestListener, RequestCallback {
    private EditText nameEdit, emailEdit, passwordEdit, confirmEdit;
    private Dialog loadingDialog;
    private String email, password;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_register;
    }

    @Override
    public void initViews(View view) {
        nameEdit = (EditText) view.findViewById(R.id.realname_edit_id);
        emailEdit = (EditText) view.findViewById(R.id.email_edit_id);
        passwordEdit = (EditText) view.findViewById(R.id.password_edit_id);
        confirmEdit = (EditText) view.findViewById(R.id.confirm_password_edit_id);
        view.findViewById(R.id.register_btn_id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = nameEdit.getText().toString().trim();
        email = emailEdit.getText().toString().trim();
        // The password is not trimmed, so spaces count toward the six characters and must match
        // the confirmation exactly.
        String plain = passwordEdit.getText().toString();
        // Checks run in order and the first failure wins: empty name, bad email, password under
        // six characters, then mismatched confirmation. For example, an empty name with a
        // 3-character password shows only the name message.
        String message = name.isEmpty() ? "姓名不能为空" : !CommonUtils.isEmail(email) ? "请输入正确的邮箱"
                : plain.length() < 6 ? "密码至少6位" : !plain.equals(confirmEdit.getText().toString()) ? "两次输入的密码不一致" : null;
        if (message != null) {
            CommonUtils.showToast(message, getActivity());
            return;
        }
        // Only the md5 hash is submitted, and the same hash is later passed to
        // AccountManager.login.
        password = CommonUtils.md5(plain);
        ResumeInfoManager manager = ResumeInfoManager.getInstance();
        manager.putParam("name", name);
        manager.putParam("email", email);
        manager.putParam("password", password);
        // The listener is set on the shared singleton before submitting, so the registration
        // answer comes back here.
        manager.setListener(this);
        loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        loadingDialog.show();
        manager.submitRegister(getActivity());
    }

    @Override
    public void onRequestResult(String field, boolean state, String msg) {
        if (getActivity() == null) return;
        if (!state) {
            loadingDialog.dismiss();
            CommonUtils.showToast(msg, getActivity());
            return;
        }
        // On success the loading dialog stays shown; the login callbacks dismiss it.
        AccountManager.getInstance().login(email, password, this);
    }

    @Override
    public void onLoginSuccess(Object result) {
        loadingDialog.dismiss();
        startActivity(new Intent(getActivity(), HomeActivity.class));
        getActivity().finish();
    }

    @Override
    public void onLoginFailure(Object message) {
        loadingDialog.dismiss();
        CommonUtils.showToast(message.toString(), getActivity());
    }
}
