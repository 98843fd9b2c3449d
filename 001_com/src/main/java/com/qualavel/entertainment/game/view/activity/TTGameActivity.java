/*
 * Hosts an embedded game view from the CmGameSdk and reports how long the user stayed. initViews
 * inflates the game view, starts a named timer and reads the task id and title from the launching
 * intent. onDestroy later stops that timer, sends the stay time and task values through CountUtil,
 * and then tells the SDK the page is gone. The timer key string must be the same when the timer
 * starts and when it is saved.
 */
package com.qualavel.entertainment.game.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.GameView;
import com.qualavel.entertainment.R;

import common.support.base.BaseActivity;
import common.support.utils.CountUtil;
import common.support.utils.TimingUtil;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/entertainment/ttgame")
public class TTGameActivity extends BaseActivity {
    private int taskId;
    private String taskName;

    @Override
    protected int getContentView() {
        return R.layout.activity_tt_game;
    }

    @Override
    protected void initViews() {
        initGameSdk();
        TimingUtil.beginTimeCalculate("T_CSJ_YX");
        if (getIntent().getExtras() != null) {
            taskId = getIntent().getIntExtra("task_id", 0);
            taskName = getIntent().getStringExtra("title");
        }
    }

    private void initGameSdk() {
        // SDK setup failures are only printed, so the screen still opens even if the game view
        // cannot be inflated.
        try {
            GameView gameView = findViewById(R.id.gameView);
            gameView.inflate(this);
            CmGameSdk.initCmGameAccount();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initData() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countTime();
        destroyGame();

    }

    private void destroyGame() {
        try {
            CmGameSdk.onPageDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void countTime() {
        int min = TimingUtil.saveTimeCalculate(this, "T_CSJ_YX");
        // The timer yields whole minutes, which are converted to milliseconds here: 3 minutes
        // gives 180000, and zero or a negative value gives 0.
        long stay = min > 0 ? min * 60 * 1000 : 0;
        Map<String, String> params = new HashMap<>();
        // taskName stays null and taskId stays 0 when the intent had no extras.
        params.put("categoryName", taskName);
        String taskIdStr = String.valueOf(taskId);
        params.put("taskID", taskIdStr);
        params.put("stayTime", stay + "");
        CountUtil.doClick(this, 13, 103, params);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

    }
}
