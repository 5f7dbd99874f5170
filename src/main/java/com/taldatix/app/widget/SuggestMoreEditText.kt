/*
 * Builds a labelled input row from an inflated layout and decides once, at construction, whether
 * the center is an editable field or a read-only text view. The init block reads the styled
 * attributes, inflates the layout, then sets visibility, hint, length limit, input type and the
 * right icon. Later steps override earlier ones where they touch the same property. A single
 * internal watcher on the visible center view drives the optional clear icon and forwards every
 * callback to whatever listener is set afterwards.
 */
package com.taldatix.app.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taldatix.app.R

open class SuggestMoreEditText(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    private val mTvLeft: TextView
    private val mEdCenter: EditText
    private val mTvCenter: TextView
    private val mIvRight: ImageView
    private var mRightLayoutClick: RightLayoutClick? = null
    /**
     * Fixed at construction; it decides which center view is shown, and which one edCenter and
     * isEmpty read.
     */
    private val edtCanInput: Boolean
    private var textChangeListener: TextWatcher? = null

    interface RightLayoutClick {
        fun onClickListener()
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuggestMoreEditText)
        val tvLeftTxt = typedArray.getString(R.styleable.SuggestMoreEditText_tvLeftTxt)
        val edCenterHint = typedArray.getString(R.styleable.SuggestMoreEditText_edCentHint)
        val drRightDrawable = typedArray.getDrawable(R.styleable.SuggestMoreEditText_drRightDrawable)
        edtCanInput = typedArray.getBoolean(R.styleable.SuggestMoreEditText_edtCanInput, true)
        val edInputType = typedArray.getInteger(R.styleable.SuggestMoreEditText_edInputType, 0)
        val rightType = typedArray.getInteger(R.styleable.SuggestMoreEditText_rightType, 2)
        val isClear = typedArray.getBoolean(R.styleable.SuggestMoreEditText_isClear, false)
        // A custom layout must provide views with the ids mTvLeft, mEtCenter, mTvCenter and
        // mIvRight for the four lookups below to find them.
        val layout = typedArray.getResourceId(R.styleable.SuggestMoreEditText_layout, R.layout.view_suggest_more_widget)
        LayoutInflater.from(context).inflate(layout, this)
        mTvLeft = findViewById(R.id.mTvLeft)
        mEdCenter = findViewById(R.id.mEtCenter)
        mTvCenter = findViewById(R.id.mTvCenter)
        mIvRight = findViewById(R.id.mIvRight)
        // -1 means the attribute is unset: the label keeps the layout's own width and no length
        // filter is added.
        val leftWidth = typedArray.getDimensionPixelOffset(R.styleable.SuggestMoreEditText_tvLeftWidth,-1)
        val maxLength = typedArray.getInteger(R.styleable.SuggestMoreEditText_maxLength,-1)
        typedArray.recycle()
        if (!TextUtils.isEmpty(tvLeftTxt)) {
            mTvLeft.text = tvLeftTxt
            mTvLeft.visibility = View.VISIBLE
            if (leftWidth != -1){
                val layoutParams = mTvLeft.layoutParams
                layoutParams.width = leftWidth
                mTvLeft.layoutParams = layoutParams
            }
        } else {
            mTvLeft.visibility = View.GONE
        }
        if (maxLength != -1){
            // This replaces any filters the layout declared on the field.
            mEdCenter.filters = arrayOf(object: InputFilter.LengthFilter(maxLength){})
        }
        if (!TextUtils.isEmpty(edCenterHint)) {
            mEdCenter.hint = edCenterHint
            mTvCenter.hint = edCenterHint
        }
        if (drRightDrawable == null) {
            mIvRight.visibility = View.GONE
        } else {
            mIvRight.visibility = View.VISIBLE
            mIvRight.setImageDrawable(drRightDrawable)
        }
        if (edtCanInput){
            mEdCenter.visibility = View.VISIBLE
            mTvCenter.visibility = View.GONE
        }else{
            mEdCenter.visibility = View.GONE
            mTvCenter.visibility = View.VISIBLE
        }
        when (edInputType) {
            0 -> {
                mEdCenter.inputType = InputType.TYPE_CLASS_TEXT
            }
            1 -> {
                // The phone type replaces the whole filters array, so the fixed 11-character limit
                // wins over any maxLength set above.
                mEdCenter.inputType = InputType.TYPE_CLASS_PHONE
                mEdCenter.filters = arrayOf(InputFilter.LengthFilter(11))
            }
            2 -> {
                mEdCenter.inputType = InputType.TYPE_CLASS_NUMBER
            }
            3 -> {
                mEdCenter.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
        }
        // This runs after the drawable check and overrides its visibility: with the default 2 the
        // icon is shown even without a drawable, 1 keeps its space while hidden, and 0 removes it.
        when (rightType) {
            0 -> {
                mIvRight.visibility = View.GONE //两者均不占位显示
            }
            1 -> {
                mIvRight.visibility = View.INVISIBLE //占位显示
            }
            2 -> {
                mIvRight.visibility = View.VISIBLE //占位显示
            }
        }
        // The watcher is attached through edCenter, which is the read-only TextView when input is
        // disabled; edtCanInput is already assigned here, so the getter picks the right view.
        edCenter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                textChangeListener?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // With isClear the icon acts as a clear button, hidden but still taking space
                // while the editable field is empty; it reads mEdCenter, not s.
                if (isClear) {
                    if (mEdCenter.text.toString().length == 0) {
                        mIvRight.visibility = View.INVISIBLE
                    } else {
                        mIvRight.visibility = View.VISIBLE
                    }
                }
                // Forwarding happens after the icon update; until setTextChangeListener is called,
                // these forwards do nothing.
                textChangeListener?.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable) {
                textChangeListener?.afterTextChanged(s)
            }
        })
        if (isClear){
            mIvRight.setOnClickListener {
                mEdCenter.setText("")
                mIvRight.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Only one listener is kept, so a second call replaces the first.
     */
    fun setTextChangeListener(change: TextWatcher) {
        textChangeListener = change
    }

    fun getViewById(id: Int): View {
        return findViewById<View>(id)
    }

    val editText: EditText get() {
        return mEdCenter
    }

    val edCenter: TextView get() {
        return if (edtCanInput) mEdCenter else mTvCenter
    }


    fun getTvLeft(): TextView {
        return mTvLeft
    }

    fun getIvRight(): ImageView {
        return mIvRight
    }

    fun setRightLayoutClick(rightLayoutClick: RightLayoutClick?) {
        mRightLayoutClick = rightLayoutClick
    }

    /**
     * Trims characters at or below a space from both ends, as String.trim does, and reports
     * whether anything remains. Example: "  a " stops with st 2 and end 2, leaving one character,
     * so false. For "  ", st moves to 2, past end 1, leaving an empty slice, so true.
     */
    val isEmpty: Boolean
        get() {
            val str = edCenter.text.toString()
            val len = str.length
            var st = 0
            var end = len - 1
            var st_flag = false
            while (st <= end) {
                val char = if (!st_flag) str[st] else str[end]
                if (char <= ' ') {
                    if (!st_flag) st++ else end--
                } else {
                    if (!st_flag) st_flag = true else break
                }
            }
            return str.subSequence(st, end + 1).toString().length == 0
        }

    /**
     * This always targets the editable field, even when the read-only view is shown, and the
     * position must lie within its current text.
     */
    fun setSeletion(lenght: Int) {
        mEdCenter.setSelection(lenght)
    }

}
