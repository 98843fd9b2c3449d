/*
 * An empty FrameLayout with the two standard constructors, so it can be created in code or
 * inflated from XML; children placed on it are laid out by FrameLayout rules.
 */
package common.support.widget.moveview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layer over the ad pop's picture on which the round game entry moves (driven by GameBll). It
 * holds nothing until a game is placed on it.
 */
public class RoundMoveView extends FrameLayout {

    public RoundMoveView(Context context) {
        super(context);
    }

    public RoundMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
