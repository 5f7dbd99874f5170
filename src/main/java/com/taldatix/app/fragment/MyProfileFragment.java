/*
 * Refills the profile fields on every resume, so coming back from the login screen shows the new
 * state without any other call. The only click target is the login button, which opens login.
 */
package com.taldatix.app.fragment;

import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.tools.LoginManager;
import com.taldatix.app.tools.user.User;

/**
 * The "mine" tab: the logged-in account's name, email and university, or a login button.
 */
public class MyProfileFragment extends BaseFragment {
    private TextView nameText, emailText, univText;
    private View loginButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_profile;
    }

    @Override
    public void initViews(View view) {
        nameText = (TextView) view.findViewById(R.id.name_text_id);
        emailText = (TextView) view.findViewById(R.id.email_text_id);
        univText = (TextView) view.findViewById(R.id.univ_text_id);
        loginButton = view.findViewById(R.id.login_btn_id);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean loggedIn = LoginManager.getInstance().isLoggedIn();
        User user = LoginManager.getInstance().getUser();
        // The user object is read only when logged in, so its getters are never called in the
        // logged-out state. In that state the name field shows the not-logged-in string and the
        // other two are blanked.
        nameText.setText(loggedIn ? user.getName() : getString(R.string.not_logged_in));
        emailText.setText(loggedIn ? user.getEmail() : "");
        univText.setText(loggedIn ? user.getUnivName() : "");
        // Hidden once logged in, since the only tap handled opens login.
        loginButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        CommonUtils.startLogin(getActivity());
    }
}
