package com.taldatix.app.tools;

import android.net.Uri;

/**
 * URL of one API call: the server's base URL, the api path and its query parameters.
 */
public class ApiEndpoint {
    /** System property that points the API at another server. */
    public static final String BASE_URL_PROPERTY = "taldatix.old_api_url";
    public static final String BASE_URL = "https://api.jobsite.example/";
    /** System property that points the IM group API, the one other server setUrl is given, elsewhere. */
    public static final String IM_URL_PROPERTY = "taldatix.im_api_url";

    private Uri.Builder builder;

    public ApiEndpoint(String api) {
        builder = Uri.parse(System.getProperty(BASE_URL_PROPERTY, BASE_URL) + api).buildUpon();
    }

    /** A resume section update signed with the user's token. */
    public static ApiEndpoint create(String token, String section) {
        return new ApiEndpoint("resume/update").addParam("auth", token).addParam("section", section);
    }

    /** An api path on another server than the app's. */
    public ApiEndpoint setUrl(String baseUrl, String api) {
        builder = Uri.parse(System.getProperty(IM_URL_PROPERTY, baseUrl) + api).buildUpon();
        return this;
    }

    public ApiEndpoint addParam(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }

    public String getUrl() {
        return builder.build().toString();
    }
}
