/*
 * Names three error categories, business, caught exception and network, each as one shared
 * INSTANCE, so callers can compare them by identity or by type.
 */
package com.daltato.ht_net.error;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ErrorCode {
    private ErrorCode() {
    }

    public /* synthetic */ ErrorCode(DefaultConstructorMarker marker) {
        this();
    }

    public static final class BizErrorCode extends ErrorCode {
        /**
         * With the constructor private, this field holds the only BizErrorCode there is.
         */
        public static final BizErrorCode INSTANCE = new BizErrorCode();

        private BizErrorCode() {
            super((DefaultConstructorMarker) null);
        }
    }

    public static final class CatchErrorCode extends ErrorCode {
        public static final CatchErrorCode INSTANCE = new CatchErrorCode();

        private CatchErrorCode() {
            super((DefaultConstructorMarker) null);
        }
    }

    public static final class NetworkErrorCode extends ErrorCode {
        public static final NetworkErrorCode INSTANCE = new NetworkErrorCode();

        private NetworkErrorCode() {
            super((DefaultConstructorMarker) null);
        }
    }
}
