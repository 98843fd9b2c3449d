// Stand-in for the CmGame mini-game SDK (com.cmcm.cmgame): the view that lists the SDK's games.
// The stand-in's catalogue is empty, so inflate shows a line saying there are no games.
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GameView extends FrameLayout {

    private static final String NO_GAMES = "暂无游戏";

    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void inflate(Activity activity) {
        removeAllViews();
        TextView empty = new TextView(activity);
        empty.setText(NO_GAMES);
        empty.setTextColor(Color.GRAY);
        empty.setGravity(Gravity.CENTER);
        addView(empty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
