/*
 * Converts in both directions between the scroll offset and a percent of the scrollable range.
 */
package com.cw.sdk.view.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports and accepts its position as a percent (0 top, 100 bottom).
 */
public class PayScrollView extends ScrollView {
    public interface OnScrollPercentChanged {
        void onPercentChanged(int percent);
    }

    private OnScrollPercentChanged listener;

    public PayScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollPercentChanged(OnScrollPercentChanged listener) {
        this.listener = listener;
    }

    public void setPercent(int percent) {
        scrollTo(0, range() * percent / 100);
    }

    private int range() {
        // The range is the first child's height minus the visible height inside the padding,
        // floored at 0. A child 1500 high in an unpadded view 500 high gives 1000.
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int range = range();
        if (listener != null && range > 0) {
            // Nothing is reported when the range is 0, which avoids dividing by zero. With range
            // 1000, t 250 reports 25.
            listener.onPercentChanged(t * 100 / range);
        }
    }
}
