/*
 * An IOException whose message must be non-null; checkNotNullParameter throws if msg is null.
 */
package com.daltato.ht_net.exception;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class SignException extends IOException {
    public SignException(String msg) {
        super(msg);
        Intrinsics.checkNotNullParameter(msg, "msg");
    }
}
