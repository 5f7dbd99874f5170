package com.daltato.ht_net.api_net;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy factory that reaches the private ApiNetConfig constructor through the marker overload.
 */
final class ApiNetConfig$Companion$instance$2 extends Lambda<ApiNetConfig> implements Function0<ApiNetConfig> {
    public static final ApiNetConfig$Companion$instance$2 INSTANCE = new ApiNetConfig$Companion$instance$2();

    public ApiNetConfig$Companion$instance$2() {
        super(0);
    }

    @Override
    public final ApiNetConfig invoke() {
        return new ApiNetConfig(null);
    }
}
