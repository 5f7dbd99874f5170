/*
 * Holds process-wide HTTP client settings in one lazily created instance: a supplier for the base
 * URL, the Application context, a list of OkHttp interceptors and a debug flag. The base URL is
 * kept as a Function0 and invoked on every getBaseUrl call, so the returned URL can change without
 * calling setBaseUrl again. setBaseUrl and setContext must be called before their getters, which
 * throw UninitializedPropertyAccessException otherwise.
 */
package com.daltato.ht_net.api_net;

import android.app.Application;
import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public final class ApiNetConfig {
    private static final String TAG = "ApiNetConfig";
    private Function0<String> baseUrl;
    private Application context;
    /**
     * Interceptors are only appended, never removed or deduplicated, so adding the same one twice
     * keeps both in order.
     */
    private final List<Interceptor> interceptorList = new ArrayList();
    /**
     * Debug mode stays on until setDebug(false) is called.
     */
    private boolean isDebug = true;

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private static final Lazy<ApiNetConfig> instance = LazyKt.lazy(ApiNetConfig::new);

    public static final class Companion {
        private Companion() {
        }

        public static /* synthetic */ void getInstance$annotations() {
        }

        public final ApiNetConfig getInstance() {
            return ApiNetConfig.instance.getValue();
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * With the constructor private, getInstance is the only way to reach an instance.
     */
    private ApiNetConfig() {
    }

    public static final ApiNetConfig getInstance() {
        return Companion.getInstance();
    }

    public final void addInterceptor(Interceptor interceptor) {
        Intrinsics.checkNotNullParameter(interceptor, "interceptor");
        this.interceptorList.add(interceptor);
    }

    public final String getBaseUrl() {
        Function0<String> baseUrl = this.baseUrl;
        if (baseUrl != null) {
            // The supplier runs on each call, so a lambda that reads a changing value returns its
            // current value every time.
            return baseUrl.invoke();
        }
        Intrinsics.throwUninitializedPropertyAccessException("baseUrl");
        throw null;
    }

    public final Context getContext() {
        Application context = this.context;
        if (context != null) {
            return context;
        }
        Intrinsics.throwUninitializedPropertyAccessException("context");
        throw null;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it change the kept interceptors.
     */
    public final List<Interceptor> getInterceptorList() {
        return this.interceptorList;
    }

    public final boolean isDebug() {
        return this.isDebug;
    }

    public final void setBaseUrl(Function0<String> baseUrl) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        this.baseUrl = baseUrl;
    }

    public final void setContext(Application context) {
        if (context != null) {
            this.context = context;
            return;
        }
        // Null is rejected so that once set, the context can never return to the unset state.
        throw new IllegalArgumentException("ApiNetConfig context must not be null".toString());
    }

    public final void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }
}
