/*
 * Adds one more Gson-mapped text, risk_rule_text, to the common response fields, which the
 * constructors here always start as null.
 */
package com.daltato.data.net.daltato;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public class BaseDataEx extends BaseData {
    @SerializedName("risk_rule_text")
    private final String risk_rule_text;

    public BaseDataEx() {
        // Mask 1 sets bit 0, so the no-argument form stores an empty string, not null.
        this(null, 1, null);
    }

    public BaseDataEx(String risk_rule_text) {
        super(null, null, null, 7, null);
        this.risk_rule_text = risk_rule_text;
    }

    // A set bit 0 in mask replaces the argument with an empty string.
    public BaseDataEx(String risk_rule_text, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : risk_rule_text);
    }

    public final String getRisk_rule_text() {
        return this.risk_rule_text;
    }
}
