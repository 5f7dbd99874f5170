/*
 * Validates a typed email, posts it as a JSON body to the "user/find-password" endpoint, and
 * reports the server's answer in a toast. Only a reply whose status is "success" pops this
 * fragment off the back stack. Any other reply leaves the form open for another try.
 */
package com.taldatix.app.fragment;

import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldatix.app.R;
import com.taldatix.app.tools.ApiEndpoint;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.tools.JsonPostRequest;
import com.taldatix.app.tools.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to mail a new password to an account's email.
 */
public class FindPasswordFragment extends BaseFragment2 implements View.OnClickListener {
    private EditText emailEdit;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_password;
    }

    @Override
    public void initViews(View view) {
        emailEdit = (EditText) view.findViewById(R.id.email_edit_id);
        view.findViewById(R.id.submit_btn_id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Surrounding spaces are trimmed before the check, so padding typed around the address is
        // neither checked nor sent.
        String email = emailEdit.getText().toString().trim();
        if (!CommonUtils.isEmail(email)) {
            CommonUtils.showToast("请输入正确的邮箱", getActivity());
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.getInstance().addRequest(new JsonPostRequest(new ApiEndpoint("user/find-password").getUrl(), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment has left its activity; with no
                        // activity there is nothing to show a toast on or to pop, so the reply is
                        // dropped.
                        if (getActivity() == null) return;
                        // The server's message shows whatever the status, so a refusal explains
                        // itself as well as a success does.
                        CommonUtils.showToast(response.optString("message"), getActivity());
                        if ("success".equals(response.optString("status"))) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() != null) CommonUtils.showToast("网络错误，请稍后再试", getActivity());
                    }
                }));
    }
}
