/*
 * Custom view that draws a track and a thumb placed from a 0–100 progress, and turns vertical
 * touches into progress.
 */
package com.cw.sdk.view.pay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical bar with a thumb; progress 100 is the top, 0 the bottom. Only touch drags notify.
 */
public class PayScrollBar extends View {
    public interface OnVerticalSeekBarChangeListener {
        void onProgressChanged(PayScrollBar bar, int progress);
    }

    private OnVerticalSeekBarChangeListener listener;
    private int progress = 100;
    private final Paint paint = new Paint();

    public PayScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnVerticalSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The thumb is a fifth of the height, and integer division drops any remainder.
        int w = getWidth(), h = getHeight(), thumb = h / 5;
        paint.setColor(0xFF555555);
        canvas.drawRect(w / 3, 0, w - w / 3, h, paint);
        paint.setColor(0xFFE4A118);
        // The thumb moves over h - thumb pixels. With h 500, thumb 100 and progress 75, top is 400
        // * 25 / 100 = 100.
        int top = (h - thumb) * (100 - progress) / 100;
        canvas.drawRect(0, top, w, top + thumb, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getHeight() > 0) {
            // Touch y becomes a percent of the full height, clamped to 0..100 and flipped so the
            // top gives 100. y 50 on a view 200 high gives 25, so progress becomes 75.
            setProgress(100 - Math.max(0, Math.min(100, (int) (event.getY() * 100 / getHeight()))));
            if (listener != null) {
                listener.onProgressChanged(this, progress);
            }
        }
        // Consuming every event, the down included, keeps the later move events coming to this
        // view.
        return true;
    }
}
