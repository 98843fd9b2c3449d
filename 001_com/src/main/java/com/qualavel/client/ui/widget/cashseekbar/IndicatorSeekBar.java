/*
 * Stacks a TextView over a SeekBar and maps an offset range onto the SeekBar, which always starts
 * at zero: the stored min is subtracted on the way in and added on the way out. Every change of
 * min, max, progress or text, and every drag, calls showProgress. It shows the override text when
 * one is set and the offset progress otherwise.
 */
package com.qualavel.client.ui.widget.cashseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar with a text indicator above it that shows the progress, or a text set in its place.
 */
public class IndicatorSeekBar extends LinearLayout {

    private final SeekBar seekBar;
    private final TextView indicatorView;
    private final Indicator indicator = new Indicator();
    private int min;
    private String progressText;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        indicatorView = new TextView(context);
        indicatorView.setGravity(Gravity.CENTER);
        addView(indicatorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMin(int min) {
        this.min = min;
        showProgress();
    }

    public void setMax(int max) {
        // This uses the current min, so call setMin first. Min 10 and max 100 give the SeekBar a
        // max of 90; a max below min gives 0.
        seekBar.setMax(Math.max(0, max - min));
        showProgress();
    }

    public void setProgress(int progress) {
        // With min 10, setProgress(30) stores 20, and getProgress returns 30 again.
        seekBar.setProgress(progress - min);
        showProgress();
    }

    public int getProgress() {
        return seekBar.getProgress() + min;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        // The listener is also set on the inner SeekBar, which receives the touches on the bar
        // itself.
        seekBar.setOnTouchListener(l);
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public View getIndicatorContentView() {
        return indicatorView;
    }

    /**
     * Keeps the indicator shown when true.
     */
    public void needFocus(boolean focus) {
        if (focus) {
            indicatorView.setVisibility(VISIBLE);
        }
    }

    private void showProgress() {
        // A null text falls back to the number, so passing null to setProgressTextView restores
        // the progress display.
        indicatorView.setText(progressText != null ? progressText : String.valueOf(getProgress()));
    }

    public class Indicator {
        public void setProgressTextView(String text) {
            progressText = text;
            showProgress();
        }
    }
}
