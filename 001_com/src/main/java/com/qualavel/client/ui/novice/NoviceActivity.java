/*
 * Builds a screen of new-user tasks from a list handed in through the launching intent. The base
 * activity calls initViews to bind the container and give the title bar a transparent background,
 * then initData reads the UserTask list under KEY_TASK and appends one TaskItemView per task.
 * Results from any activity started here are passed on to UMShareAPI after the base class has
 * handled them.
 */
package com.qualavel.client.ui.novice;

import android.content.Intent;
import android.widget.LinearLayout;

import com.qualavel.client.R;
import common.support.model.UserTask;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.base.BaseActivity;
import com.qualavel.client.ui.business.widget.TaskItemView;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

public class NoviceActivity extends BaseActivity {

    /**
     * Callers must store a parcelable ArrayList of UserTask under this key; initData reads it back
     * with getParcelableArrayListExtra.
     */
    public static final String KEY_TASK = "KEY_TASK";
    private LinearLayout llyNoviceTask;

    private LinearLayout titleBar;

    private List<UserTask> userTaskList;

    @Override
    protected int getContentView() {
        return R.layout.layout_novice_task;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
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
    protected void titleBarRightClick() {

    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        llyNoviceTask = findViewById(R.id.llyNoviceTask);
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        setLeftIcon(R.mipmap.ic_fanhui2);
        setTitleText("新人福利");
        setTitleTextColor(getResources().getColor(R.color.white));
        CountUtil.doCount(this, 14, 100);
    }

    @Override
    protected void initData() {
        // A missing extra gives null and an empty list gives no rows; both leave llyNoviceTask
        // empty, and the log then prints 0. Rows are added in list order, so the container shows
        // the tasks in the same order.
        userTaskList = getIntent().getParcelableArrayListExtra(KEY_TASK);
        Logger.d("NoviceActivity", String.valueOf(userTaskList == null ? 0 : userTaskList.size()));
        if (userTaskList != null && userTaskList.size() > 0) {
            for (int i = 0; i < userTaskList.size(); i++) {
                TaskItemView itemView = new TaskItemView(this);
                itemView.setData(userTaskList.get(i));
                itemView.setTaskViewHeight(this,0);
                llyNoviceTask.addView(itemView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code and result is forwarded unfiltered to the share SDK instance for this
        // activity, after BaseActivity has seen it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
