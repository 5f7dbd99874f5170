package com.taldatix.app.tools;

import android.net.Uri;

/**
 * URL of one API call: the server's base URL, the api path and its query parameters.
 */
public class ApiEndpoint {
    /** System property that points the API at another server. */
    public static final String BASE_URL_PROPERTY = "taldatix.old_api_url";
    public static final String BASE_URL = "https://api.jobsite.example/";

    private final Uri.Builder builder;

    public ApiEndpoint(String api) {
        builder = Uri.parse(System.getProperty(BASE_URL_PROPERTY, BASE_URL) + api).buildUpon();
    }

    /** A resume section update signed with the user's token. */
    public static ApiEndpoint create(String token, String section) {
        return new ApiEndpoint("resume/update").addParam("auth", token).addParam("section", section);
    }

    public ApiEndpoint addParam(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }

    public String getUrl() {
        return builder.build().toString();
    }
}
