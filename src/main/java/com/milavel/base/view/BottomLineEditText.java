/*
 * An edit field with its default background removed that draws a 1 dp light grey line at its
 * bottom instead.
 */
package com.milavel.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 只有底部一条线的输入框
 */
public class BottomLineEditText extends AppCompatEditText {
    private final Paint linePaint = new Paint();

    public BottomLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Adding the scroll offsets keeps the line at the visible bottom while the text scrolls;
        // with height 120 and density 3, y is 117 plus scrollY.
        float y = getHeight() - linePaint.getStrokeWidth() + getScrollY();
        canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, linePaint);
    }
}
