// Stand-in for the NewtonCradleLoading view (com.victor loading library); the real library can't
// be had here. It keeps the colour and whether it was started; nothing is animated.
package com.victor.loading.newton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NewtonCradleLoading extends LinearLayout {
    private int loadingColor;
    private boolean started;

    public NewtonCradleLoading(Context context) {
        super(context);
    }

    public NewtonCradleLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingColor(int color) {
        loadingColor = color;
    }

    public void start() {
        started = true;
    }
}
