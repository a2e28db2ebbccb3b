/*
 * An EditText whose length limit is set in code through an input filter.
 */
package com.milavel.wanzhongfilm.ui.user.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 限制最多输入字数的输入框
 */
class MaxCountEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /** 超出 [maxCount] 的输入被截去 */
    fun setMaxCount(maxCount: Int) {
        // Assigning a new array replaces every filter already set, including one from
        // android:maxLength.
        filters = arrayOf(InputFilter.LengthFilter(maxCount))
    }
}
