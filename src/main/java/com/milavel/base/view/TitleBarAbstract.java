/*
 * Title bar that sits below the status bar. It adds the status bar height to its top padding and
 * always measures to exactly that height plus 48dp; for example, 72 px plus 144 px at density 3
 * gives 216 px.
 */
package com.milavel.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class TitleBarAbstract extends LinearLayout {

    public TitleBarAbstract(Context context) {
        super(context);
        init(null);
    }

    public TitleBarAbstract(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TitleBarAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Runs from every constructor; a subclass that overrides it must call super to keep the status
     * bar padding, and any extra call adds the height again.
     */
    protected void init(AttributeSet attrs) {
        setPadding(getPaddingLeft(), getPaddingTop() + QMUIDisplayHelper.getStatusBarHeight(getContext()), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent, while height ignores the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (QMUIDisplayHelper.getStatusBarHeight(getContext()) + 48 * getResources().getDisplayMetrics().density), MeasureSpec.EXACTLY));
    }
}
