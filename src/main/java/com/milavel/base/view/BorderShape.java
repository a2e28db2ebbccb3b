/*
 * Draws only a frame: four filled strips along the edges, each as thick as the matching RectF
 * value, with the middle left unpainted.
 */
package com.milavel.base.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * 只画边框的形状: border 的 left/top/right/bottom 是各边的线宽(像素)
 */
public class BorderShape extends Shape {
    private final RectF border;

    public BorderShape(RectF border) {
        this.border = border;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float w = getWidth();
        float h = getHeight();
        canvas.drawRect(0, 0, border.left, h, paint);
        canvas.drawRect(0, 0, w, border.top, paint);
        // Right strip: with width 100 and border.right 2 it fills x from 98 to 100; each corner is
        // painted by two strips.
        canvas.drawRect(w - border.right, 0, w, h, paint);
        canvas.drawRect(0, h - border.bottom, w, h, paint);
    }
}
