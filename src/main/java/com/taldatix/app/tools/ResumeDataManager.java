package com.taldatix.app.tools;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldatix.app.Item.MyResumeCollegeJobItem;
import com.taldatix.app.Item.LanguageAbilityItem;
import com.taldatix.app.Item.MyResumeEduItem;
import com.taldatix.app.Item.MyResumeItem;
import com.taldatix.app.Item.MyResumeJobExpItem;
import com.taldatix.app.Item.MyResumeBaseInfoItem;
import com.taldatix.app.Item.MyResumeOtherInfoItem;
import com.taldatix.app.Item.MyResumePracticeItem;
import com.taldatix.app.Item.MyResumeProExpItem;
import com.taldatix.app.Item.PerQualItem;
import com.taldatix.app.Item.ResumeEntryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The resume being edited: loaded from the server by its id and replaced by the whole resume that
 * each section update answers with; also holds what the resume screens hand each other.
 */
public class ResumeDataManager {
    private static final ResumeDataManager instance = new ResumeDataManager();
    private JSONObject json;
    private MyResumeItem resume;
    private PerQualItem perQual;
    private ArrayList<LanguageAbilityItem> languageItems;

    private ResumeDataManager() {
        // no resume loaded yet: empty sections
        JSONObject empty = new JSONObject();
        for (String key : new String[]{"languageAbility", "itAbility", "certificate", "character", "hobby"}) {
            try {
                empty.put(key, new JSONArray());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setResume(empty);
    }

    public static ResumeDataManager getInstance() {
        return instance;
    }

    /** Loads the user's resume with this id; the listener gets field "resume". */
    public void load(int resumeId, ResumeInfoManager.OnRequestListener listener) {
        ApiEndpoint endpoint = new ApiEndpoint("resume/get").addParam("auth", LoginManager.getInstance().getUser().getToken())
                .addParam("id", String.valueOf(resumeId));
        send(endpoint, null, "resume", listener);
    }

    /** Saves a section's entry (resume/update); the answer's resume replaces the one held. */
    public void update(String section, JSONObject body, ResumeInfoManager.OnRequestListener listener) {
        send(ApiEndpoint.create(LoginManager.getInstance().getUser().getToken(), section), body, section, listener);
    }

    private void send(ApiEndpoint endpoint, JSONObject body, final String field, final ResumeInfoManager.OnRequestListener listener) {
        RequestManager.getInstance().addRequest(new JsonPostRequest(endpoint.getUrl(), body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = "success".equals(response.optString("status"));
                if (success) {
                    setResume(response.optJSONObject("resume"));
                }
                listener.onRequestResult(field, success, response.optString("message"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onRequestResult(field, false, "网络异常");
            }
        }));
    }

    /** Takes the resume as the server sent it; its id is kept in the preferences as "resume_id". */
    public void setResume(JSONObject json) {
        this.json = json;
        resume = new MyResumeItem(json);
        if (ContextHolder.getInstance().getContext() != null) {
            PreferenceUtils.setValue(ContextHolder.getInstance().getContext(), "resume_id", String.valueOf(resume.getId()));
        }
    }

    public MyResumeItem getResume() {
        return resume;
    }

    public int getResumeId() {
        return resume.getId();
    }

    /**
     * A copy of a section's entry as the server sent it: in a list section the entry with this id,
     * else the section itself; empty when there is none.
     */
    public JSONObject getEntry(String section, int id) {
        JSONArray entries = json.optJSONArray(section);
        JSONObject found = entries == null ? json.optJSONObject(section) : null;
        for (int i = 0; entries != null && i < entries.length(); i++) {
            if (entries.optJSONObject(i).optInt("id") == id) found = entries.optJSONObject(i);
        }
        try {
            return found == null ? new JSONObject() : new JSONObject(found.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    // The entry of a section with this id, or a new one: the "add" entries ask for id 0.

    public MyResumeEduItem getEduItem(int id) {
        return find(resume.eduItems, id, new MyResumeEduItem());
    }

    public MyResumeJobExpItem getJobExpItem(int id) {
        return find(resume.jobExpItems, id, new MyResumeJobExpItem());
    }

    public MyResumeCollegeJobItem getCollegeJobItem(int id) {
        return find(resume.collegeJobItems, id, new MyResumeCollegeJobItem());
    }

    public MyResumeOtherInfoItem getOtherInfoItem(int id) {
        return find(resume.otherInfoItems, id, new MyResumeOtherInfoItem());
    }

    public MyResumeProExpItem getProExpItem(int id) {
        for (MyResumeProExpItem item : resume.proExpItems) {
            if (item.getId() == id) return item;
        }
        return new MyResumeProExpItem();
    }

    public MyResumePracticeItem getPracticeItem(int id) {
        for (MyResumePracticeItem item : resume.practiceItems) {
            if (item.getId() == id) return item;
        }
        return new MyResumePracticeItem();
    }

    private static <T extends ResumeEntryItem> T find(List<T> items, int id, T created) {
        for (T item : items) {
            if (item.getId() == id) return item;
        }
        return created;
    }

    /** The qualification the 个人资质 editor edits. */
    public void setPerQual(PerQualItem perQual) {
        this.perQual = perQual;
    }

    public PerQualItem getPerQual() {
        return perQual;
    }

    public void setBaseInfo(MyResumeBaseInfoItem baseInfo) {
        resume.baseInfo = baseInfo;
    }

    /** The language list the language screens edit. */
    public void setLanguageItems(ArrayList<LanguageAbilityItem> languageItems) {
        this.languageItems = languageItems;
    }

    public ArrayList<LanguageAbilityItem> getLanguageAbilities() {
        return languageItems;
    }
}
