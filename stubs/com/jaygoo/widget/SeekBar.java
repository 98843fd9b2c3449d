// Stand-in for the RangeSeekBar library (com.jaygoo.widget, served only by JitPack): one thumb
// of the slider, read for its value.
package com.jaygoo.widget;

public class SeekBar {
    private final RangeSeekBar owner;

    SeekBar(RangeSeekBar owner) {
        this.owner = owner;
    }

    public float getProgress() {
        return owner.getValue();
    }
}
