package com.taldatix.app.tools;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldatix.app.Item.InfoItem;
import com.taldatix.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The "new" marks of the modules (one bit each, cleared when the module is opened), the modules'
 * view counts, the daily update check and the favourite requests.
 */
public class BadgeManager {
    private static final BadgeManager instance = new BadgeManager();
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Context context;
    private int badges;
    private JSONObject viewed;
    private static final String[] KINDS = {"xjh", "xyzp", "zpxx", "zph", "sxxx", "zw", "mjfx", "gs"};
    private static final String[] LABELS = {"宣讲会", "校园招聘", "招聘信息", "招聘会", "实习信息", "职位", "面经分享", "公司"};

    public interface FavoriteCallback {
        void onSuccess(String message);

        void onFailure(String message);
    }

    public static BadgeManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        String saved = PreferenceUtils.getValue(context, "badges");
        badges = saved == null ? 0 : Integer.parseInt(saved);
        try {
            viewed = new JSONObject(String.valueOf(PreferenceUtils.getValue(context, "viewed")));
        } catch (JSONException e) {
            viewed = new JSONObject();
        }
    }

    /** The module with this bit was opened: its mark goes. */
    public void updateBadge(int flag) {
        badges &= ~flag;
    }

    public void markViewed(int module) {
        try {
            viewed.put(String.valueOf(module), viewed.optInt(String.valueOf(module)) + 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean hasBadge() {
        return badges != 0;
    }

    public void clearBadges() {
        badges = 0;
    }

    public void saveState() {
        PreferenceUtils.setValue(context, "badges", String.valueOf(badges));
        PreferenceUtils.setValue(context, "viewed", viewed.toString());
    }

    /** True at most once a day: the caller checks for an update then. */
    public boolean needCheckUpdate() {
        String last = PreferenceUtils.getValue(context, "update_checked");
        long now = System.currentTimeMillis();
        if (last != null && now - Long.parseLong(last) < DAY) return false;
        PreferenceUtils.setValue(context, "update_checked", String.valueOf(now));
        return true;
    }

    /** The label of an information kind ("xjh" -> 宣讲会); the kind itself when unknown. */
    public String getLabel(String kind) {
        int index = Arrays.asList(KINDS).indexOf(kind);
        return index < 0 ? kind : LABELS[index];
    }

    /** The icon of an information kind; 0 when it has none. */
    public int getIconResId(String kind) {
        return Arrays.asList(KINDS).contains(kind) ? R.drawable.default_logo : 0;
    }

    /** Saves the item to the user's favourites, or removes it when saved. */
    public void updateFavorite(InfoItem item, final FavoriteCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("kind", item.getKind());
            body.put("id", item.getId());
            body.put("save", !item.isSaved());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = new ApiEndpoint("user/favorite").addParam("auth", LoginManager.getInstance().getUser().getToken()).getUrl();
        RequestManager.getInstance().addRequest(new JsonPostRequest(url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if ("success".equals(response.optString("status"))) {
                    callback.onSuccess(response.optString("message"));
                } else {
                    callback.onFailure(response.optString("message"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure("网络错误，请稍后再试");
            }
        }));
    }
}
