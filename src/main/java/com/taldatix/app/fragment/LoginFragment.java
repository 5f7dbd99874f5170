/*
 * Drives a launch-then-login screen: it opens on a launch layout that may show a cached ad, then
 * switches to a login form. A login-button tap checks the fields, hashes the password and calls
 * AccountManager.login with this fragment as the RequestCallback. On success it logs in to the IM
 * service through imService. IM and socket results arrive as EventBus events on the UI thread. IM
 * success calls startLogin, which runs a LoginTask on a new thread. Socket failures drop the user
 * back to the form, and leaving goes to HomeActivity.
 */
package com.taldatix.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatix.app.HomeActivity;
import com.taldatix.app.R;
import com.taldatix.app.RegisterFragmentActivity;
import com.taldatix.app.tools.AccountManager;
import com.taldatix.app.tools.AdCache;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.tools.DialogUtils;
import com.taldatix.app.tools.NetworkMonitor;
import com.taldatix.app.tools.RequestCallback;
import com.taldatix.app.tools.state.AdStateHolder;
import com.taldatix.app.tools.state.ImStateHolder;
import com.taldatix.app.tools.state.LoginStateHolder;
import com.taldatix.app.tools.user.User;
import com.mogujie.tt.imservice.manager.IMReconnectManager;
import com.mogujie.tt.imservice.service.IMService;

import de.greenrobot.event.EventBus;

/**
 * 登录界面
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, RequestCallback
{

	EditText usernameEdit;

	EditText passwordEdit;

	private ImageView adImageView;

	private View adLayout;

	private TextView adTextView;

	private TextView customerTitle;

	private Button loginButton;

	private View launchLayout;

	private View loginLayout;

	private Dialog loadingDialog;

	boolean visibleFlag = true;

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_login_layout_new;
	}

	boolean showLogin = false;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The SHOWLOGIN extra makes onResume show the form directly instead of the ad.
		// showLoginView also sets this flag when views are not ready yet.
		this.showLogin = getActivity().getIntent().getBooleanExtra("SHOWLOGIN", false);
	}

	@Override
	public void onClick(View v)
	{
		// This test runs before the logging-in check, so a tap on the launch layout leaves for
		// home even while a login is running.
		if (v == launchLayout)
		{
			goToHome();
		}
		else
		{
			// While AccountManager reports a login in progress, every other click only shows a
			// toast, so a second tap cannot start another request.
			if (AccountManager.getInstance().isLoggingIn())
			{
				showToast("正在登录中!");
				return;
			}

			if (customerTitle == v)
			{
				disconnectIm();
				startLogin();
			}
			else if(loginButton==v){
				doLogin();
			}
			else if(v.getId()==R.id.register_btn_id){
				goToRegister();
			}
			else if(v.getId()==R.id.findpass_action_id){
				goToFindPassword();
			}
			else if(v.getId()==R.id.login_title_id){
				getActivity().onBackPressed();
			}
		}
	}

	long adShownTime;

	boolean adShown = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The IM service connection made here is released in onDestroy.
		this.imListener.connect(this.getActivity());
	}

	private void showLoginError(com.mogujie.tt.imservice.event.LoginEvent imEvent)
	{
		dismissLoadingDialog();
		if (AccountManager.getInstance().isLoggedIn())
		{
			String error = getString(com.mogujie.tt.utils.IMUIHelper.getLoginErrorTip(imEvent));
			showLoginView(false);
			Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * greenrobot EventBus delivers events to methods with this name on the UI thread.
	 */
	public void onEventMainThread(com.mogujie.tt.imservice.event.LoginEvent imEvent)
	{
		switch (imEvent)
		{
			case LOCAL_LOGIN_SUCCESS:
			case LOGIN_OK:
				// Both success kinds close the current dialog and call startLogin again. With a
				// network that opens a new dialog and starts another LoginTask; without one it
				// schedules the launch.
				retryLogin();
				break;
			case LOGIN_AUTH_FAILED:
			case LOGIN_INNER_FAILED:
				showLoginError(imEvent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The check lets destroy run whether or not this fragment was ever registered.
		if (EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().unregister(this);
		}
		imListener.disconnect(getActivity());
	}

	private void onConnectError(com.mogujie.tt.imservice.event.SocketEvent connectEvent)
	{
		dismissLoadingDialog();
		showLoginView(false);
	}

	public void onEventMainThread(com.mogujie.tt.imservice.event.SocketEvent connectEvent)
	{
		switch (connectEvent)
		{
			// Both server-lookup and connect failures close the dialog and show the form.
			case CONNECT_MSG_SERVER_FAILED:
			case REQ_MSG_SERVER_ADDRS_FAILED:
				onConnectError(connectEvent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (showLogin)
		{
			showLoginView(false);
		}
		else
		{
			showAd();
		}
	}

	private void showLoginView(boolean isAnimation)
	{
		if (launchLayout != null)
		{

			// Changes are made only when the layouts are not already in the target state, so
			// repeated calls do not restart the one-second fades.
			if (loginLayout.getVisibility() != View.VISIBLE
					|| launchLayout.getVisibility() != View.GONE)
			{

				launchLayout.setVisibility(View.GONE);
				loginLayout.setVisibility(View.VISIBLE);
				if (isAnimation)
				{
					AlphaAnimation aa = new AlphaAnimation(1, 0);
					aa.setDuration(1000);
					launchLayout.startAnimation(aa);
					AlphaAnimation aa1 = new AlphaAnimation(0, 1);
					aa1.setDuration(1000);
					loginLayout.startAnimation(aa1);
				}
			}
		}
		else
		{
			// 界面未初始化完成
			showLogin = true;
		}
	}

	private void showAd()
	{
		if (adImageView != null)
		{
			// The ad area stays hidden unless a cached bitmap exists. Without one, the cache is
			// asked to load and nothing is shown on this pass.
			adLayout.setVisibility(View.GONE);
			AdCache adCache = AdCache.getInstance();
			Bitmap bitmap = adCache.getBitmap();
			if (bitmap != null)
			{
				adLayout.setVisibility(View.VISIBLE);
				adImageView.setImageBitmap(bitmap);
				adTextView.setText(adCache.getText());
				adShown = true;
				// adShown and adShownTime feed scheduleLaunch's minimum display time.
				adShownTime = System.currentTimeMillis();
			}
			else
			{
				adCache.load();
			}
		}
	}

	IMService imService;

	private void disconnectIm()
	{
		if (imService != null)
		{
		}
		com.mogujie.tt.imservice.manager.IMSocketManager.instance().disconnectMsgServer();
		IMReconnectManager.instance().stopReconnect();
	}

	private void goToHome()
	{
		// Unlike enterHome, this path reports an ad click and adds the showAd extra.
		AdCache.getInstance().onAdClick();
		Intent intent = new Intent(getActivity(), HomeActivity.class);
		intent.putExtra("showAd", true);

		// isSkip marks a home visit made without a logged-in account.
		if (!AccountManager.getInstance().isLoggedIn())
		{
			intent.putExtra("isSkip", true);
		}
		startActivity(intent);
		// Finishing the activity keeps the back button from returning to this screen.
		getActivity().finish();
	}
	private void goToFindPassword(){
		FragmentTransaction ft= getActivity().getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.info_view_in_animation, R.anim.info_view_left_out_animation,R.anim.info_view_left_in_animation,R.anim.info_view_out_animation);
		ft.replace(R.id.container, new FindPasswordFragment());
		// The back-stack entry makes back return to this login form.
		ft.addToBackStack("login");
		ft.commit();
	}
	private void goToRegister(){
		Intent intent=new Intent(getActivity(),RegisterFragmentActivity.class);
		startActivity(intent);
	}
	private void startLogin()
	{
		// Without a network no dialog is shown; the launch is only scheduled.
		if (NetworkMonitor.getInstance().isConnected())
		{
			loadingDialog = DialogUtils.createLoadingDialog(getActivity());
			loadingDialog.show();
			LoginTask loginTask = new LoginTask(this);
			new Thread(loginTask).start();
		}
		else
		{
			scheduleLaunch();
		}
	}

	// Keeps a shown ad on screen for at least three seconds before leaving the launch screen
	final void scheduleLaunch()
	{
		long delayMillis = 0;
		if (adShown)
		{
			// Example: an ad shown 1200 ms ago gives 3000 - 1200 = 1800 ms of delay. One shown
			// 5000 ms ago gives -2000, which is clamped to 0.
			delayMillis = 3000 - (System.currentTimeMillis() - adShownTime);
			if (delayMillis < 0)
			{
				delayMillis = 0;
			}
		}
		// Posts an empty message with what 0 to the LaunchHandler after the computed delay.
		handler.sendEmptyMessageDelayed(0, delayMillis);
	}

	final void enterHome()
	{
		dismissLoadingDialog();
		Intent intent = new Intent(getActivity(), HomeActivity.class);

		if (!AccountManager.getInstance().isLoggedIn())
		{
			intent.putExtra("isSkip", true);
		}
		startActivity(intent);
		getActivity().finish();
	}

	private void loginIm()
	{
		// getUser is called without a null check, so a user must exist by the time AccountManager
		// reports success.
		User user = AccountManager.getInstance().getUser();
		String username = user.getImUsername();
		String password = user.getImPassword();

		// If imService is null, no IM login starts and no IM event follows, so the loading dialog
		// stays open.
		if (imService != null)
		{
			imService.getLoginManager().login(username, password);
		}
	}

	private void dismissLoadingDialog()
	{
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
	}

	private void retryLogin()
	{
		dismissLoadingDialog();
		startLogin();
	}

	/**
	 * Built at field initialisation with this fragment and connected in onCreate.
	 */
	com.mogujie.tt.imservice.support.IMServiceConnector imListener = new ImServiceConnection(this);

	Handler handler = new LaunchHandler(this);

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		if (this.usernameEdit != null)
		{
			String email = this.usernameEdit.getEditableText().toString();
			String password = this.passwordEdit.getEditableText().toString();
			if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)
                    )
			{
			}
		}
	}

	public void doLogin()
	{

		// The email and password are read as typed, with no trimming.
		String email = this.usernameEdit.getEditableText().toString();
		String password = this.passwordEdit.getEditableText().toString();
		if (TextUtils.isEmpty(email))
		{
			this.showToast("登录邮箱不能为空");
			return;
		}
		if (TextUtils.isEmpty(password))
		{
			this.showToast("密码不能为空");
			return;
		}

		// A 32-character password is taken as already hashed
		if (password.length() != 32)
		{
			// For example, an 8-character password is replaced by its MD5 hash in lower case.
			// Stored 32-character values, such as one filled in by fillSavedAccount, are sent
			// unchanged.
			password = CommonUtils.md5(password)
					.toLowerCase();
		}

		loadingDialog = DialogUtils.createLoadingDialog(getActivity());
		loadingDialog.show();
		AccountManager.getInstance().login(email, password, this);
	}

	@Override
	public void onLoginSuccess(Object resultBean)
	{
		// These three flags are set before the IM login; the loading dialog stays open until an IM
		// or socket event arrives.
		LoginStateHolder.getInstance().needRefresh = true;
		ImStateHolder.getInstance().needRefresh = true;
		AdStateHolder.getInstance().needRefresh = true;
		loginIm();
	}

	@Override
	public void onLoginFailure(Object message)
	{
		this.dismissLoadingDialog();
		// message must be non-null, since toString is called on it.
		this.showToast(message.toString());

		this.showLoginView(false);

	}

	public void showToast(String message)
	{
		CommonUtils.showToast(message, getActivity());
	}

   @Override
	public void initViews(View view)
	{
		// This fragment is the click listener for every control. onClick tells them apart by the
		// fields it keeps, or by view id for those it does not.
		this.launchLayout = view.findViewById(R.id.launch_layout_id);
	   launchLayout.setOnClickListener(this);
		this.loginLayout = view.findViewById(R.id.login_layout_id);
	   this.customerTitle= (TextView)view.findViewById(R.id.customer_title_id);
	   this.customerTitle.setOnClickListener(this);
		this.usernameEdit = (EditText)view.findViewById(R.id.username_edit_id);
		this.passwordEdit = (EditText)view.findViewById(R.id.password_edit_id);
		View findPassword=view.findViewById(R.id.findpass_action_id);
		findPassword.setOnClickListener(this);
		View back=view.findViewById(R.id.login_title_id);
		back.setOnClickListener(this);
	   this.loginButton= (Button)view.findViewById(R.id.login_btn_id);
	   loginButton.setOnClickListener(this);
	   View reg_btn=view.findViewById(R.id.register_btn_id);
		reg_btn.setOnClickListener(this);
		adImageView = (ImageView)view.findViewById(R.id.launch_image_id);
		adTextView = (TextView)view.findViewById(R.id.ad_text_id);
		adLayout = view.findViewById(R.id.ad_title_layout_id);
	}

	@Override
	public void fillSavedAccount()
	{
		super.fillSavedAccount();
		User user = AccountManager.getInstance().getUser();
		if (user != null)
		{
			// Fields are filled only when the saved user has an IM password. The stored password
			// goes into the field as saved, so doLogin skips rehashing it when it is 32 characters
			// long.
			if (user.getImPassword() != null)
			{
				this.usernameEdit.setText(user.getEmail());
				this.passwordEdit.setText(user.getPassword());
			}

		}
	}

}
