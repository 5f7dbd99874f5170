/*
 * A numeric edit field capped at six characters that reports its text to an optional change
 * callback after every edit. It also reports to an optional finish callback each time an edit
 * leaves exactly six characters.
 */
package com.taldatix.app.widget.mobile_verify

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText

/**
 * 6位短信验证码输入框：每次输入回调当前内容，输满6位回调完成
 */
class MobileVerifyView(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /**
     * Both callbacks are optional; while one is unset, edits still happen but nothing is reported
     * to it. Each setter replaces the callback stored before.
     */
    private var finishInputCallback: ((String) -> Unit)? = null
    private var changeInputCallback: ((String) -> Unit)? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        gravity = Gravity.CENTER
        letterSpacing = 1f
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                changeInputCallback?.invoke(code)
                // The length filter caps input at six, so equality is the full case. Finish fires
                // on every edit that ends at six characters, so deleting and retyping one digit of
                // a full code fires it again.
                if (code.length == CODE_LENGTH) {
                    finishInputCallback?.invoke(code)
                }
            }
        })
    }

    fun setFinishInputCallback(callback: (String) -> Unit) {
        finishInputCallback = callback
    }

    fun setChangeInputCallback(callback: (String) -> Unit) {
        changeInputCallback = callback
    }

    companion object {
        private const val CODE_LENGTH = 6
    }
}
