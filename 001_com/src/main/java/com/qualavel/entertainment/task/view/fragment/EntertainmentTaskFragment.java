/*
 * Shows daily tasks and achievement tasks in two vertical lists, a reward progress bar with a gold
 * icon, and an error view with a reload button. Task data is requested from the presenter on
 * resume, when the fragment becomes visible, on swipe-to-refresh and on reload; results return
 * through the ITaskView callbacks, which fill the adapters, update the progress and start or stop
 * a pulsing animation on the gold icon. Tapping the gold icon asks the presenter to claim the
 * reward, and onGetRewardGold shows the coin amount in a RewardGoldDialog. List item taps go to
 * the presenter and are recorded as statistics with the task id.
 */
package com.qualavel.entertainment.task.view.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualavel.entertainment.R;
import com.qualavel.entertainment.task.model.AchievementBean;
import com.qualavel.entertainment.task.model.ReceiveCoinData;
import com.qualavel.entertainment.task.model.TaskBean;
import com.qualavel.entertainment.task.presenter.EntertainmentTaskPresenter;
import com.qualavel.entertainment.task.view.adapter.AchievementTaskAdapter;
import com.qualavel.entertainment.task.view.adapter.EntertainmentTaskAdapter;
import com.qualavel.entertainment.task.view.iview.ITaskView;

import common.support.base.BaseApp;
import common.support.base.BaseMvpFragment;
import common.support.model.UserTask;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.StringUtils;
import common.support.widget.QJPSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntertainmentTaskFragment extends BaseMvpFragment<ITaskView, EntertainmentTaskPresenter> implements ITaskView, EntertainmentTaskAdapter.OnItemClickListener, AchievementTaskAdapter.OnItemClickListener {
    private EntertainmentTaskAdapter mTaskAdapter;
    private QJPSwipeRefreshLayout refreshLayout;
    private NetImageView mImaBg;
    private NetImageView mImgTask;
    private ProgressBar progressReward;
    private TextView txtGoldProgress;
    private ImageView imgTaskGold;
    private AchievementTaskAdapter achievementAdapter;
    private View errView, contentView;
    /**
     * Created on the first enabled reward and reused afterwards; cancelGoldAnim tolerates it still
     * being null.
     */
    private AnimatorSet animatorSet;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_entertainment_task;
    }

    @Override
    protected EntertainmentTaskPresenter createPresenter() {
        return new EntertainmentTaskPresenter();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        RecyclerView listTask = mRootView.findViewById(R.id.list_task);
        progressReward = mRootView.findViewById(R.id.progress_task_reward);
        listTask.setLayoutManager(new LinearLayoutManager(getContext()));
        mTaskAdapter = new EntertainmentTaskAdapter();
        mTaskAdapter.bindToRecyclerView(listTask);
        mTaskAdapter.setOnItemClickListener(this);
        RecyclerView achievementTask = mRootView.findViewById(R.id.list_achievement);
        achievementAdapter = new AchievementTaskAdapter();
        achievementTask.setLayoutManager(new LinearLayoutManager(getContext()));
        achievementAdapter.bindToRecyclerView(achievementTask);
        achievementAdapter.setOnItemClickListener(this);
        refreshLayout = mRootView.findViewById(R.id.refresh_layout);
        // The refresh listener only schedules work; the actual reload happens in onSwipeRefresh
        // after a delay.
        refreshLayout.setOnRefreshListener(this::onSwipeRefresh);
        mImgTask = mRootView.findViewById(R.id.img_task);
        mImaBg = mRootView.findViewById(R.id.img_bg);
        txtGoldProgress = mRootView.findViewById(R.id.txt_progress_gold);
        imgTaskGold = mRootView.findViewById(R.id.img_gold_task);
        imgTaskGold.setOnClickListener(v -> mPresenter.onClickRewardGold());
        errView = mRootView.findViewById(R.id.view_error);
        contentView = mRootView.findViewById(R.id.view_content);
        View btnReload = mRootView.findViewById(R.id.btn_reload);
        btnReload.setOnClickListener(v -> mPresenter.getTaskList());
    }

    private void onSwipeRefresh() {
        try {
            // Waits 500 ms, then asks for the task list and turns the refresh spinner off in the
            // same step, so the spinner stops whether or not the request later succeeds.
            refreshLayout.postDelayed(() -> {
                mPresenter.getTaskList();
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The hint can come before createPresenter has run, so the request is skipped until a
            // presenter exists; onResume covers the initial load.
            if(mPresenter != null) {
                mPresenter.getTaskList();
            }
            CountUtil.doShow(BaseApp.getContext(), 37, 878);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.getTaskList();

    }

    @Override
    public void onGetTaskList(List<TaskBean> taskBeanList) {
        errView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        mTaskAdapter.setNewData(taskBeanList);
    }

    @Override
    public void onGetAchievementList(List<AchievementBean> achievementBeanList) {
        achievementAdapter.setNewData(achievementBeanList);
    }

    @Override
    public void onGetRewardData(boolean rewardEnable, int totalNum, int finishNum) {
        // The maximum is set before the progress because ProgressBar clamps progress to the
        // current max; with totalNum 5 and finishNum 3 the bar is three fifths full and the label
        // reads 3/5.
        progressReward.setMax(totalNum);
        progressReward.setProgress(finishNum);
        String progressText = finishNum + "/" + totalNum;
        txtGoldProgress.setText(progressText);
        // An enabled reward records a show statistic and starts the pulse; otherwise any running
        // pulse is stopped.
        if (rewardEnable) {
            CountUtil.doShow(BaseApp.getContext(), 37, 881);
            playGoldAnim();
        } else {
            cancelGoldAnim();
        }
    }

    private void playGoldAnim() {
        // The set is kept in a field so cancelGoldAnim can stop it later; a running pulse is
        // cancelled before a new one is started.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imgTaskGold, "scaleX", 0.9f, 1.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imgTaskGold, "scaleY", 0.9f, 1.1f, 1f);
        animatorSet.setInterpolator(new LinearInterpolator());
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        // The set's duration overrides each child's, so one pass from 0.9 to 1.1 to 1 takes 1000
        // ms, and REVERSE with INFINITE repeats plays it back and forth until cancelGoldAnim stops
        // it.
        animatorSet.setDuration(1000);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }

    private void cancelGoldAnim() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    @Override
    public void onGetRewardGold(ReceiveCoinData receiveCoinData) {
        // The coin amount arrives as a string and is parsed to an int for the dialog text.
        showCoinRewardDialog(StringUtils.parseInt(receiveCoinData.getCoin()));
    }

    @Override
    public void onGetTaskImg(String bgUrl, String taskImgUrl) {
        // Empty URLs are skipped, so the image already shown stays in place.
        if (!StringUtils.isEmpty(bgUrl)) {
            mImaBg.display(bgUrl);
        }
        if (!StringUtils.isEmpty(taskImgUrl)) {
            mImgTask.display(taskImgUrl);
        }
    }

    @Override
    public void onGetTaskFail() {
        // The error view appears only when both lists are empty, so a failed refresh keeps
        // previously loaded content on screen.
        if (mTaskAdapter.getData().isEmpty() && achievementAdapter.getData().isEmpty()) {
            errView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(TaskBean taskBean) {
        mPresenter.onClickDailyTask(taskBean);
        Map<String, String> map = new HashMap<>();
        UserTask userTask = taskBean.getTask();
        // Uses the linked user task's id when present, otherwise the bean's relate id.
        map.put("taskId", userTask != null ? String.valueOf(userTask.id) : taskBean.getRelateId());
        CountUtil.doClick(BaseApp.getContext(), 37, 879, map);
    }

    @Override
    public void onItemClick(AchievementBean achievementBean) {
        mPresenter.onClickAchievementTask(achievementBean);
        Map<String, String> map = new HashMap<>();
        map.put("taskId", achievementBean.getId());
        CountUtil.doClick(BaseApp.getContext(), 37, 880, map);
    }

    private void showCoinRewardDialog(int coinNum) {
        // Returns without a dialog when the fragment has no context, as after detaching.
        if (getContext() == null) return;
        SpannableStringBuilder modifyText = new SpannableStringBuilder("恭喜获得");
        // The coloured span covers the number and its suffix; with coinNum 120 the number occupies
        // indexes 4 to 7, which is the range the next line enlarges.
        modifyText.append(coinNum + "金币", new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.txt_yellow)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // enlarge the coin number that follows the 4-character prefix
        modifyText.setSpan(new RelativeSizeSpan(2), 4, String.valueOf(coinNum).length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The button listener closes the dialog, which also stops its ring rotation through
        // RewardGoldDialog.dismiss.
        RewardGoldDialog rewardDialog = new RewardGoldDialog(getContext(),
                R.mipmap.entertainment_ic_coin_reward_coin, modifyText, "知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        rewardDialog.show();
    }
}
