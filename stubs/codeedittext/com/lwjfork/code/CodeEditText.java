// Stand-in for the CodeEditText library (com.lwjfork.code): the box the SMS verification code is
// typed into.
package com.lwjfork.code;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** A single-line, digits-only edit text. */
public class CodeEditText extends AppCompatEditText {

    public CodeEditText(Context context) {
        this(context, null);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
