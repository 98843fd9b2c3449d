/*
 * A task-center variant of the app store fragment that shows a coin banner as the first list row
 * and keeps a running total of coins earned today. loadData sums the coins of stored tasks dated
 * today, and saveMyTask adds the coins of each newly added task and refreshes the banner text.
 * createView creates the banner before delegating to the superclass. The adapter shifts task
 * positions by one so that row 0 shows the banner.
 */
package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.core.bugman.BugMan;
import com.elvenor.advlib.__remote__.core.clicache.universe.UniBundle;
import com.elvenor.advlib.__remote__.ui.elements.TaskCenterBanner;

import java.util.List;

public class TaskCenterAppstoreFragment extends AppStoreFragment {
    private TaskCenterBanner mBanner;
    /**
     * Coins from stored tasks dated today plus tasks added in this session; it starts at 0 and is
     * only ever increased.
     */
    private int mTaskCoinNumber;

    @Override
    protected TaskListAdapter getAdapter(Context pContext, List<Task> pTaskList) {
        return new TaskCenterListAdapter(pContext, pTaskList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the superclass gift display for this screen.
        isShowGift = false;
    }

    @Override
    protected void saveMyTask(MyTask pTask) {
        MyTasksFragment.putMyTask(pTask);
        // Coins count only for a task that was added successfully; a null task is still passed to
        // putMyTask above but adds nothing.
        if(pTask != null && pTask.isAddSuccess()){
            mTaskCoinNumber += pTask.getCoin();
            // The banner shows the value getCoin returns for the total, not the raw sum.
            mBanner.mTaskCoin.number.setText("" + getCoin(mTaskCoinNumber));
        }
    }

    @Override
    public View createView(Activity pActivity) {
        mBanner = new TaskCenterBanner(pActivity);
        return super.createView(pActivity);
    }

    @Override
    protected void loadData(Context pContext) {
        super.loadData(pContext);
        try {
            // Reads the saved task list as a JSON string.
            String stringAll = UniBundle.getString(UniBundle.SP_MY_TASKS, "");
            List<MyTask> myTaskList = JsonUtils.parseJsonToBeanList(stringAll, MyTask.class);
            if (myTaskList == null || myTaskList.isEmpty()) {
                return;
            }
            // Sum up the coins of tasks completed today
            for (int i = 0; i < myTaskList.size(); i++) {
                MyTask task = myTaskList.get(i);
                if (ICliUtils.DateUtils.isToday(task.getTime())) {
                    // For example, stored tasks worth 10 today and 5 yesterday add 10 to the
                    // current total.
                    mTaskCoinNumber += task.getCoin();
                }
            }
        } catch (Exception pE) {
            // Parse or date failures are logged and reported, and the total keeps whatever was
            // summed before the failure.
            pE.printStackTrace();
            BugMan.AsyncReportException(this, pE.getMessage(), pE);
        }
    }

    class TaskCenterListAdapter extends AppStoreFragment.TaskListAdapter {
        public TaskCenterListAdapter(Context pContext, List<Task> pList) {
            super(pContext, pList);
        }

        // One extra row for the banner at the top
        @Override
        public int getCount() {
            return super.getCount() + 1;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            // Row 0 is the banner, and a recycled TaskCenterBanner view is reused when one is
            // offered.
            if (postion == 0) {
                if (convertView != null && convertView instanceof TaskCenterBanner) {
                    mBanner = (TaskCenterBanner) convertView;
                } else if (mBanner == null) {

                }
                mBanner.mTaskCoin.number.setText("" + AppStoreFragment.getCoin(mTaskCoinNumber));
                return mBanner;
            }
            // Other rows map to task index postion - 1, so row 3 shows task 2.
            return super.getView(postion - 1, convertView, parent);
        }

        @Override
        protected TaskListItemLayout getItemLayout(Task task) {
            // Each task row uses the task-center item layout instead of the superclass one.
            return new TaskCenterItemLayout(pContext, task);
        }
    }
}
