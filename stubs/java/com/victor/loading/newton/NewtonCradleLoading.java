// Stand-in for the NewtonCradleLoading view (com.victor loading library); the real library can't
// be had here. Once started it shows one plain solid circle in its loading colour, 48dp high;
// nothing is animated.
package com.victor.loading.newton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NewtonCradleLoading extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean started;

    public NewtonCradleLoading(Context context) {
        this(context, null);
    }

    public NewtonCradleLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    public void setLoadingColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void start() {
        started = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (started) canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getHeight() / 3f, paint);
    }
}
