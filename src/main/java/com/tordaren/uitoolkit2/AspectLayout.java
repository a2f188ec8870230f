/*
 * LinearLayout whose height follows its width. During measuring it keeps the width given by the
 * parent and forces the height to width divided by a ratio. The ratio is read from the ratio XML
 * attribute and defaults to 1.2 when that attribute is absent.
 */
package com.tordaren.uitoolkit2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AspectLayout extends LinearLayout
{
    private float mRatio;

    public AspectLayout(Context context)
    {
        this(context, null, 0);
        init(context, null);
        mRatio = 1.2f;
    }

    public AspectLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public AspectLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    /**
     * Recycles the TypedArray so its attribute buffer is released; with null attrs the ratio is
     * left unchanged.
     */
    private void init(Context context, AttributeSet attrs)
    {
        TypedArray a = null;

        if (attrs != null)
        {
            a = context.obtainStyledAttributes(attrs, R.styleable.AspectLayout);
            mRatio = a.getFloat(R.styleable.AspectLayout_ratio, 1.2f);
        }

        if (a != null)
        {
            a.recycle();
        }
    }

    /**
     * Both specs are made EXACTLY, so children see a fixed box; the float result is truncated, so
     * width 480 with ratio 2.0 gives height 240, and a zero width gives height 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightSpec);
        int height = 0;

        // Height is derived from the width and the aspect ratio
        if (width > 0)
        {
            height = (int) ((float) width / mRatio);
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
