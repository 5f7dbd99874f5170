package com.taldatix.app.tools;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldatix.app.tools.user.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device (kept in the preferences, last one current) and the
 * login request. Logged in means the current account logged in during this run.
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();
    private Context context;
    private final List<User> accounts = new ArrayList<>();
    private boolean loggingIn, loggedIn;

    public static AccountManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        accounts.clear();
        loggedIn = false;
        try {
            JSONArray saved = new JSONArray(String.valueOf(PreferenceUtils.getValue(context, "accounts")));
            for (int i = 0; i < saved.length(); i++) {
                accounts.add(new User(saved.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // none saved yet
        }
    }

    public List<User> getAccounts() {
        return accounts;
    }

    /** The current account, logged in or not; null when none has logged in on this device. */
    public User getUser() {
        return accounts.isEmpty() ? null : accounts.get(accounts.size() - 1);
    }

    public boolean isLoggingIn() {
        return loggingIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** Logs in with an email and the password's md5; the account becomes the current one. */
    public void login(final String email, final String password, final RequestCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            body.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loggingIn = true;
        RequestManager.getInstance().addRequest(new JsonPostRequest(new ApiEndpoint("user/login").getUrl(), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loggingIn = false;
                        JSONObject user = response.optJSONObject("user");
                        if (!"success".equals(response.optString("status")) || user == null) {
                            callback.onLoginFailure(response.optString("message"));
                            return;
                        }
                        User account = new User(user);
                        account.setPassword(password);
                        saveAccount(account);
                        loggedIn = true;
                        callback.onLoginSuccess(account);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loggingIn = false;
                        callback.onLoginFailure("网络错误，请稍后再试");
                    }
                }));
    }

    public void logout() {
        loggedIn = false;
    }

    private void saveAccount(User account) {
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).getEmail().equals(account.getEmail())) accounts.remove(i);
        }
        accounts.add(account);
        JSONArray saved = new JSONArray();
        for (User user : accounts) saved.put(user.toJson());
        PreferenceUtils.setValue(context, "accounts", saved.toString());
    }

    /** Name of the university the lists start from: the one last chosen, else the account's. */
    public String getUnivName() {
        String chosen = PreferenceUtils.getValue(context, "univ_name");
        if (chosen != null) return chosen;
        return getUser() == null ? "" : getUser().getUnivName();
    }

    public void saveUnivId(String univId) {
        PreferenceUtils.setValue(context, "univ_id", univId);
        PreferenceUtils.setValue(context, "univ_name", JsonDataLoader.getInstance().getSectionTitle(univId));
    }

    /** Full name of a school by its short name; the short name when unknown. */
    public String getSchoolName(String shortName) {
        return JsonDataLoader.getInstance().getSchoolName(shortName);
    }
}
