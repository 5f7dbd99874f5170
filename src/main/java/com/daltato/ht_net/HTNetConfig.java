/*
 * Holds process-wide network settings, an API version and a user auth value, in one shared
 * instance that is created on the first getInstance call. setApiVersion must run before
 * getApiVersion, since reading an unset version throws, while userAuth may stay null.
 */
package com.daltato.ht_net;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HTNetConfig {
    private static final String TAG = "HTNetConfig";
    private String apiVersion;
    private String userAuth;

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Kotlin's lazy with no mode argument is synchronized, so concurrent first calls still share
     * one instance.
     */
    private static final Lazy<HTNetConfig> instance = LazyKt.lazy(HTNetConfig::new);

    public static final class Companion {
        private Companion() {
        }

        public static /* synthetic */ void getInstance$annotations() {
        }

        public final HTNetConfig getInstance() {
            return HTNetConfig.instance.getValue();
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final HTNetConfig getInstance() {
        return Companion.getInstance();
    }

    public final String getApiVersion() {
        String apiVersion = this.apiVersion;
        if (apiVersion != null) {
            return apiVersion;
        }
        // An unset apiVersion throws UninitializedPropertyAccessException here, so the throw null
        // after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("apiVersion");
        throw null;
    }

    public final String getUserAuth() {
        return this.userAuth;
    }

    public final void setApiVersion(String apiVersion) {
        if (apiVersion != null) {
            this.apiVersion = apiVersion;
            return;
        }
        // Rejecting null means that once set, apiVersion can never return to the unset state.
        throw new IllegalArgumentException("HTNetConfig apiVersion must not be null".toString());
    }

    public final void setUserAuth(String userAuth) {
        this.userAuth = userAuth;
    }
}
