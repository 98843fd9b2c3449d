// Stand-in for the CmGame mini-game SDK (com.cmcm.cmgame): the view that lists the SDK's games.
// inflate lists the stand-in's catalogue, one plain line a game; a tap starts the game.
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.cmgame.gamedata.bean.GameInfo;

public class GameView extends FrameLayout {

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
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (GameInfo game : CmGameSdk.getGameInfoList()) {
            TextView line = new TextView(activity);
            line.setText(game.getName());
            line.setTextColor(Color.DKGRAY);
            line.setGravity(Gravity.CENTER);
            line.setPadding(0, 24, 0, 24);
            line.setOnClickListener(v -> CmGameSdk.startH5Game(game.getGameId()));
            list.addView(line);
        }
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
