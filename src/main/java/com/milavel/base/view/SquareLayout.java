/*
 * Makes a frame layout square by feeding one of its measure specs to both dimensions. A styled
 * attribute picks the side: 1 uses the width spec and 2 the height spec. Any other value, 3 by
 * default, picks the smaller of the two nonzero sizes.
 */
package com.milavel.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.milavel.base.R;

/**
 * 正方形外观界面
 */
public class SquareLayout extends FrameLayout {

    private int mBaseDirection;

    public SquareLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareLayout, defStyleAttr, defStyleRes);
        mBaseDirection = typedArray.getInt(R.styleable.SquareLayout_townAccordTo, 3);
        // The typed array must be recycled once its values are read.
        typedArray.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(mBaseDirection == 1){
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }else if(mBaseDirection == 2){
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }else{
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);

            // A zero height lets the width decide, and a zero width lets the height decide.
            if (h == 0) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            } else if (w == 0) {
                super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            } else {
                // When both sizes are nonzero, the smaller wins, so a 400 by 300 spec measures as
                // 300 by 300.
                if (w > h) {
                    super.onMeasure(heightMeasureSpec, heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            }
        }
    }

}
