/*
 * Builds the detail screen in two steps. initViews wires the buttons and titles the bar with the
 * kind's label; initData posts the kind and id to "info/detail", adding the login token as the
 * "auth" parameter when logged in. A successful reply refreshes the entry from its "item" object,
 * and show() fills the layout; any other status only shows the server's message. The favourite
 * button asks for a login first when none exists, and it flips the saved flag only after
 * BadgeManager reports success.
 */
package com.taldatix.app.fragment;

import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldatix.app.Item.InfoItem;
import com.taldatix.app.R;
import com.taldatix.app.tools.ApiEndpoint;
import com.taldatix.app.tools.BadgeManager;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.tools.JsonPostRequest;
import com.taldatix.app.tools.LoginManager;
import com.taldatix.app.tools.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detail screen of an information entry (ItemDetailActivity's fragments): the entry is fetched
 * by its kind and id, then shown with its row, its school, time, address and source lines and its
 * text; the top bar's button saves it to the favourites or removes it.
 */
public class InfoDetailFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Must be set through setItem before the view is built, since initViews and initData both read
     * its kind.
     */
    protected InfoItem item;
    private ViewGroup content;
    private TextView favoriteButton;

    /**
     * Returns the fragment itself, so the call can be chained straight after construction.
     */
    public Fragment setItem(InfoItem item) {
        this.item = item;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_info_detail;
    }

    @Override
    public void initViews(View view) {
        content = (ViewGroup) view.findViewById(R.id.detail_content_id);
        favoriteButton = (TextView) view.findViewById(R.id.save_btn_id);
        favoriteButton.setOnClickListener(this);
        view.findViewById(R.id.top_bar_left_text_title_id).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.top_bar_title_id)).setText(BadgeManager.getInstance().getLabel(item.getKind()));
    }

    @Override
    public void initData() {
        JSONObject body = new JSONObject();
        try {
            body.put("kind", item.getKind());
            body.put("id", item.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiEndpoint endpoint = new ApiEndpoint("info/detail");
        if (LoginManager.getInstance().isLoggedIn()) {
            endpoint.addParam("auth", LoginManager.getInstance().getUser().getToken());
        }
        RequestManager.getInstance().addRequest(new JsonPostRequest(endpoint.getUrl(), body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply that lands after the screen has closed is ignored, as there is no
                // activity to draw in.
                if (getActivity() == null) return;
                if (!"success".equals(response.optString("status"))) {
                    CommonUtils.showToast(response.optString("message"), getActivity());
                    return;
                }
                item.updateContentByJson(response.optJSONObject("item"));
                show(response.optString("content"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) CommonUtils.showToast("网络错误，请稍后再试", getActivity());
            }
        }));
    }

    private void show(String text) {
        ((TextView) content.findViewById(R.id.title_text_id)).setText(item.getTitle());
        // The entry's own list row is reused as a header and placed at index 1, right below the
        // title, which is taken to be child 0.
        View row = LayoutInflater.from(getActivity()).inflate(item.getLayoutId(), content, false);
        item.bindView(row);
        content.addView(row, 1);
        // Each of these lines is optional; a null span means the entry has no such line, and no
        // view is added for it.
        Spanned[] lines = {item.getSchoolSpan(), item.getHoldTimeSpan(), item.getAddressSpan(), item.getSourceSpan()};
        for (Spanned line : lines) {
            if (line == null) continue;
            TextView lineView = new TextView(getActivity());
            lineView.setText(line);
            // Inserting at childCount − 1 keeps the last child, the intro text, at the bottom.
            // With title, row and intro present (3 children), the first line goes to index 2 and
            // the next to index 3.
            content.addView(lineView, content.getChildCount() - 1);
        }
        ((TextView) content.findViewById(R.id.text_intro_id)).setText(text);
        // The button label is set only now, once the entry has been refreshed from the reply.
        showSaved();
    }

    private void showSaved() {
        favoriteButton.setText(item.isSaved() ? "取消收藏" : "收藏");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_bar_left_text_title_id) {
            getActivity().finish();
        } else if (!LoginManager.getInstance().isLoggedIn()) {
            CommonUtils.startLogin(getActivity());
        } else {
            BadgeManager.getInstance().updateFavorite(item, new BadgeManager.FavoriteCallback() {
                @Override
                public void onSuccess(String message) {
                    // The local flag flips only on a confirmed change, so a failed request leaves
                    // both the label and the state untouched.
                    item.setSaved(!item.isSaved());
                    showSaved();
                    CommonUtils.showToast(message, getActivity());
                }

                @Override
                public void onFailure(String message) {
                    CommonUtils.showToast(message, getActivity());
                }
            });
        }
    }
}
