/*
 * SwitchCompat with the two usual constructors and one tint method that colors the checked state
 * and uses fixed greys otherwise.
 */
package common.support.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The on/off switch of the settings rows; setCheckedColor tints the thumb and track when on.
 */
public class AppToggleButton extends SwitchCompat {

    public AppToggleButton(Context context) {
        super(context);
    }

    public AppToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckedColor(int color) {
        // The empty state set matches every state, so it must come last: ColorStateList takes the
        // first match, giving a checked switch the color and any other the grey.
        int[][] states = {{android.R.attr.state_checked}, {}};
        setThumbTintList(new ColorStateList(states, new int[]{color, Color.LTGRAY}));
        setTrackTintList(new ColorStateList(states, new int[]{color, Color.GRAY}));
    }
}
