package com.daltato.ht_net;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lazy factory that builds the single HTNetConfig the first time getInstance is called.
 */
final class HTNetConfig$Companion$instance$2 extends Lambda<HTNetConfig> implements Function0<HTNetConfig> {
    public static final HTNetConfig$Companion$instance$2 INSTANCE = new HTNetConfig$Companion$instance$2();

    public HTNetConfig$Companion$instance$2() {
        super(0);
    }

    @Override
    public final HTNetConfig invoke() {
        return new HTNetConfig();
    }
}
