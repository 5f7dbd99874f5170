/*
 * Holds the common fields of a server response, which Gson fills from the keys errcode,
 * modal_identify and dialogData. isDialogManager reports whether errcode is "10000" and the dialog
 * data also carries a non-blank identifier.
 */
package com.daltato.data.net.daltato;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

@Keep
public class BaseData {
    @SerializedName("errcode")
    private final String errcode;
    @SerializedName("modal_identify")
    private final String modalIdentify;
    @SerializedName("dialogData")
    private final DialogData dialogData;

    public BaseData() {
        // Mask 7 sets all three low bits, so all three fields start null.
        this(null, null, null, 7, null);
    }

    public BaseData(String errcode, String modalIdentify, DialogData dialogData) {
        this.errcode = errcode;
        this.modalIdentify = modalIdentify;
        this.dialogData = dialogData;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public BaseData(String errcode, String modalIdentify, DialogData dialogData, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : errcode, (mask & 2) != 0 ? null : modalIdentify, (mask & 4) != 0 ? null : dialogData);
    }

    public final DialogData getDialogData() {
        return this.dialogData;
    }

    public final String getErrcode() {
        return this.errcode;
    }

    public final String getModalIdentify() {
        return this.modalIdentify;
    }

    public final boolean isDialogManager() {
        String errcode = this.errcode;
        // areEqual handles null, so a null errcode fails this check and returns false instead of
        // throwing.
        if (!Intrinsics.areEqual("10000", errcode)) {
            return false;
        }
        DialogData dialogData = this.dialogData;
        String dialogIdentify = dialogData == null ? null : dialogData.getDialogIdentify();
        // An empty or whitespace-only identifier counts as missing, so errcode "10000" with
        // identifier "  " still gives false.
        if (dialogIdentify == null || StringsKt.isBlank(dialogIdentify)) {
            return false;
        }
        return true;
    }
}
