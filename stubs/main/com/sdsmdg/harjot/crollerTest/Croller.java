/*
 * Draws a horizontal SeekBar with its label text centred in the top padding, and passes each
 * progress change, whether from the user or from code, to the one listener.
 */
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the Croller rotary knob: a SeekBar that draws its label above the track and tells
 * its listener each new progress.
 */
public class Croller extends SeekBar {

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    // The label is also the control's content description
    public void setLabel(String label) {
        setContentDescription(label);
        invalidate();
    }

    public void setOnProgressChangedListener(final a listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.a(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() == null) return;
        canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getPaddingTop() - labelPaint.descent(), labelPaint);
    }

    public interface a {
        void a(int progress);
    }
}
