/*
 * A comment bar shown in a bottom sheet, made of a text field and a send button built in code.
 * Callers create it with delegation and attach click and dismiss listeners. They then call show
 * with a hint, read getCommentText when send is tapped, and dismiss the bar themselves.
 */
package com.milavel.base.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 底部弹出的评论输入栏: 输入框和发送按钮
 */
public class BottomSheetBar {
    private final BottomSheetDialog mDialog;
    private final EditText mEditText;
    private final Button mCommit;

    private BottomSheetBar(Context context) {
        mDialog = new BottomSheetDialog(context);
        // 12 dp of padding converted to pixels, e.g. 36 at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        mEditText = new EditText(context);
        // Width 0 with weight 1 lets the field take all the width left beside the button.
        mEditText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mCommit = new Button(context);
        mCommit.setText("发送");
        layout.addView(mEditText);
        layout.addView(mCommit);
        mDialog.setContentView(layout);
    }

    public static BottomSheetBar delegation(Context context) {
        return new BottomSheetBar(context);
    }

    /** 点击发送 */
    public void setCommitListener(View.OnClickListener listener) {
        mCommit.setOnClickListener(listener);
    }

    /** 输入栏关闭 */
    public void setmListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    /** 以 hint 为提示清空并弹出输入栏 */
    public void show(String hint) {
        // The field is cleared on each show, so text from the last opening doesn't carry over.
        mEditText.setText("");
        mEditText.setHint(hint);
        mDialog.show();
        mEditText.requestFocus();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public String getCommentText() {
        // The text is trimmed, so input of only spaces returns an empty string.
        return mEditText.getText().toString().trim();
    }
}
