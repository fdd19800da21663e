/*
 * Measures as a RelativeLayout but passes the width spec for both dimensions, so the height always
 * follows the width.
 */
package com.calrarex.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 高度等于宽度的布局, 用于图片网格的格子
 */
public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * For example, under an EXACTLY 300 px width spec the layout measures 300 by 300, whatever
     * height the parent offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以宽度的测量规格同时作为高度的规格
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
