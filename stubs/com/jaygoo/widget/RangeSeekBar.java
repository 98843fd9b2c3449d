// Stand-in for the RangeSeekBar library (com.jaygoo.widget, served only by JitPack): a one-thumb
// slider over a float range, built on the platform SeekBar.
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RangeSeekBar extends android.widget.SeekBar {
    private static final int STEPS = 1000;
    private float min = 0f;
    private float max = 100f;
    private final SeekBar leftSeekBar = new SeekBar(this);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS);
    }

    /**
     * Any min and max are stored without a check in this stub, while the library's setRange throws
     * IllegalArgumentException when max is not greater than min.
     */
    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public void setProgress(float value) {
        float clamped = Math.max(min, Math.min(max, value));
        setProgress(Math.round((clamped - min) / (max - min) * STEPS));
    }

    float getValue() {
        return min + (max - min) * getProgress() / STEPS;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public void setOnRangeChangedListener(final OnRangeChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                listener.onRangeChanged(RangeSeekBar.this, getValue(), max, fromUser);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStartTrackingTouch(RangeSeekBar.this, true);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStopTrackingTouch(RangeSeekBar.this, true);
            }
        });
    }
}
