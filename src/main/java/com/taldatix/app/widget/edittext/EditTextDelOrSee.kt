/*
 * Builds a horizontal row of an EditText followed by a clear button and, for password input types,
 * a show/hide button. A text watcher shows the clear button only while there is text. Callers can
 * add their own watchers through addChangeListener.
 */
package com.taldatix.app.widget.edittext

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 输入框：有内容时显示清除按钮，密码输入时可切换明文
 * 读取 android:hint、android:inputType、android:maxLength
 */
class EditTextDelOrSee(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val edtCenter: EditText = EditText(context)
    private val mTvDel = TextView(context)
    private val mTvSee = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // The indices 0, 1 and 2 read below follow the order of this array.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint, android.R.attr.inputType, android.R.attr.maxLength))
        edtCenter.hint = a.getText(0)
        edtCenter.inputType = a.getInt(1, InputType.TYPE_CLASS_TEXT)
        val maxLength = a.getInt(2, -1)
        a.recycle()
        // A missing or non-positive maxLength leaves the field without a length filter.
        if (maxLength > 0) edtCenter.filters = arrayOf(android.text.InputFilter.LengthFilter(maxLength))
        edtCenter.background = null
        edtCenter.setSingleLine()
        // Zero width with weight 1 lets the field take whatever space the buttons leave.
        addView(edtCenter, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        mTvDel.text = "×"
        mTvDel.visibility = View.GONE
        // Clearing the text fires the watcher below, which hides this button again.
        mTvDel.setOnClickListener { edtCenter.setText("") }
        addView(mTvDel)
        // This is a bit-mask test, so any input type containing the password variation's bits
        // counts, including the visible and web password variations.
        val isPassword = edtCenter.inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD == InputType.TYPE_TEXT_VARIATION_PASSWORD
        if (isPassword) {
            edtCenter.transformationMethod = PasswordTransformationMethod.getInstance()
            mTvSee.text = "显示"
            mTvSee.setPadding(20, 0, 0, 0)
            mTvSee.setOnClickListener {
                val hidden = edtCenter.transformationMethod is PasswordTransformationMethod
                edtCenter.transformationMethod = if (hidden) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                mTvSee.text = if (hidden) "隐藏" else "显示"
                // Puts the cursor back at the end of the text after the transformation is swapped.
                edtCenter.setSelection(edtCenter.text.length)
            }
            addView(mTvSee)
        }
        addChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                mTvDel.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
    }

    fun addChangeListener(watcher: TextWatcher) {
        edtCenter.addTextChangedListener(watcher)
    }
}
