/*
 * Shows one task row and carries out what tapping it means for that task's code. setData fills in
 * the icon, texts and reward and applies extras for some codes. It sets the button's look from the
 * status cached by TaskHelper and stores the task as this view's tag, so the click listener can
 * pass it to taskJp. Depending on the code, taskJp plays a video and starts a five-minute
 * cooldown, opens a screen, starts a share, or claims coins through receiverCoin. A claim writes
 * status 3 back to TaskHelper under the task's key and refreshes the owning MakeMoneyFragment if
 * one was set.
 */
package com.qualavel.client.ui.business.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavel.client.App;
import com.qualavel.client.R;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.adlib.Constants;
import common.biz.service.ad.AdCoinReceiverLister;
import common.support.utils.DisplayUtil;
import common.support.share.data.ShareObject;
import common.support.model.TaskInfo;
import common.support.model.TaskLimit;
import common.support.model.config.ParameterConfig;
import common.support.model.UserTask;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import com.qualavel.client.tools.GoPageUtil;
import com.qualavel.client.tools.ImageUtils;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import com.qualavel.client.ui.ClickHelper;
import com.qualavel.client.ui.GuideActivity;
import com.qualavel.client.ui.MainA;
import common.support.net.CoinHelper;
import com.qualavel.client.ui.business.ShareManager;
import com.brinotia.jb.combusiness.uitls.TaskHelper;
import com.qualavel.client.ui.fragment.main.MakeMoneyFragment;
import com.account.ui.LoginActivity;
import common.support.utils.PermissionUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class TaskItemView extends LinearLayout {

    private TextView tvTaskTitle;

    private TextView tvTaskDesc;

    private TextView numberDesc;

    private TextView goldNumber;

    private TextView taskBtnTxt;

    private TextView tvLimitVideo;

    private LinearLayout llymark;

    private LinearLayout llyCountLimit;

    private SimpleDraweeView simpleDraweeView;

    private CountdownView countdownView;

    private LinearLayout taskLLy;

    /**
     * Optional; stays null unless setMakeMoneyFragment is called. When set, it is refreshed after
     * a claim succeeds or fails with one of the error codes listed in receiverCoin.
     */
    private MakeMoneyFragment makeMoneyFragment;

    /**
     * Not empty only while this view's video cooldown runs. updateVideoCountTime adds an entry
     * keyed by the task's mode, and the countdown-end listener clears it. taskJp starts a video
     * only while it is empty.
     */
    private SparseArray<View> viewSparseArray = new SparseArray<>();

    /**
     * 5 * 60 * 1000 = 300000 milliseconds, the five-minute cooldown started after each watched
     * video.
     */
    private static final long countTime = 5 * 60 * 1000;

    public TaskItemView(Context context) {
        super(context);
        loadView();
    }

    public TaskItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadView();
    }

    public TaskItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadView();
    }

    /**
     * Inflates the row into this view and caches its child views. Every constructor calls it, so
     * the setters below can rely on these fields being set.
     */
    private void loadView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_novice_item, this);
        taskLLy = (LinearLayout) view.findViewById(R.id.taskLLy);
        simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.ivTask);
        tvTaskTitle = (TextView) view.findViewById(R.id.tvTaskTitle);
        tvTaskDesc = (TextView) view.findViewById(R.id.tvTaskDesc);
        numberDesc = (TextView) view.findViewById(R.id.numberDesc);
        goldNumber = (TextView) view.findViewById(R.id.goldNumber);
        taskBtnTxt = (TextView) view.findViewById(R.id.taskBtnTxt);
        llymark = (LinearLayout) view.findViewById(R.id.llymark);
        llyCountLimit = (LinearLayout) view.findViewById(R.id.llyCountLimit);
        tvLimitVideo = (TextView) view.findViewById(R.id.tvLimitVideo);
        countdownView = view.findViewById(R.id.countDownView);
    }

    public void setMakeMoneyFragment(MakeMoneyFragment makeMoneyFragment) {
        this.makeMoneyFragment = makeMoneyFragment;
    }

    public CountdownView getCountdownView() {
        return countdownView;
    }

    /**
     * With isStart true, the llymark group is shown and both the button and the remaining-count
     * group are hidden. With false, the reverse happens and the remaining daily count is filled
     * in.
     */
    public void updateVideoBtnStatus(boolean isStart, UserTask userTask) {
        llymark.setVisibility(isStart ? View.VISIBLE : View.GONE);
        taskBtnTxt.setVisibility(isStart ? View.GONE : View.VISIBLE);
        llyCountLimit.setVisibility(isStart ? View.GONE : View.VISIBLE);
        if (!isStart) {
            // If TaskHelper has no limit cached for this code yet, a new one is seeded from the
            // task with its remaining count equal to the full daily limit. For example,
            // dailyCountLimit 10 shows 10 and saves remainDailyCountLimit 10 under userTask.code.
            TaskLimit taskLimit = TaskHelper.getTaskLimit(userTask.code);
            if (taskLimit != null) {
                tvLimitVideo.setText(String.valueOf(taskLimit.remainDailyCountLimit));
            } else {
                TaskLimit taskLimit1 = new TaskLimit();
                taskLimit1.remainDailyCountLimit = userTask.dailyCountLimit;
                taskLimit1.dailyCountLimit = userTask.dailyCountLimit;
                taskLimit1.code = userTask.code;
                tvLimitVideo.setText(String.valueOf(userTask.dailyCountLimit));
                TaskHelper.saveTaskLimit(userTask.code, taskLimit1);
            }
        }
    }

    /**
     * Shows the button and the remaining-count group for the G16_BIG_WHELL task. The count comes
     * from the task itself, not from TaskHelper.
     */
    public void updateXinYunChoujiang(UserTask userTask) {
        llymark.setVisibility(View.GONE);
        taskBtnTxt.setVisibility(View.VISIBLE);
        llyCountLimit.setVisibility(View.VISIBLE);
        // The remaining count is clamped at zero. A limit of 5 with finshNum 7 gives -2, which is
        // shown as 0.
        int dailyCount = userTask.dailyCountLimit - userTask.finshNum;
        if (dailyCount < 0) {
            dailyCount = 0;
        }
        tvLimitVideo.setText(String.valueOf(dailyCount));
    }

    /**
     * id is a drawable resource. Context.getDrawable(int) needs API level 21 or higher.
     */
    public void setTaskViewBackground(int id) {
        taskLLy.setBackground(getContext().getDrawable(id));
    }

    /**
     * A height of 0 means wrap the content. Any other value is read as dp and converted to pixels,
     * for example 80 becomes DisplayUtil.dip2px(context, 80).
     */
    public void setTaskViewHeight(Context context, int height){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : DisplayUtil.dip2px(context, height));
        taskLLy.setLayoutParams(params);
    }

    /**
     * Binds the task to the row and must run before a tap can do anything, because the click
     * listener reads the task back from the tag set here. Calling it again with another task
     * rebinds the row to that task.
     */
    public void setData(UserTask userTask) {

        ImageUtils.showImg(userTask.icon, simpleDraweeView);
        tvTaskTitle.setText(userTask.name);
        tvTaskDesc.setText(userTask.description);


        // For N3_THREE_TW, numberDesc shows progress out of 3 using the count from CoinHelper. The
        // count inside the full-width brackets is coloured.
        if (userTask.code.equals("N3_THREE_TW")) {
            int daziCount = CoinHelper.getCoinDaZiCount(getContext());
            int length = String.valueOf(daziCount).length();
            SpannableString spannableString = new SpannableString("（" + daziCount + "/3）");
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF6142"));
            // The span starts just after the opening bracket and covers the digits of the count. A
            // count of 2 gives "（2/3）" with the span over index 1 to 2. A count of 12 covers index
            // 1 to 3.
            spannableString.setSpan(span, "（".length(), "（".length() + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            numberDesc.setText(spannableString);
        }
        // This code gets its remaining-count display here. dealWithTaskStatus deliberately leaves
        // its button untouched.
        if (userTask.code.equals("G16_BIG_WHELL")) {
            updateXinYunChoujiang(userTask);
        }
        // Reward text and button text are set before dealWithTaskStatus, so for codes it handles,
        // the cached status can overwrite the button text.
        goldNumber.setText(userTask.extShow);
        taskBtnTxt.setText(userTask.buttonName);

        dealWithTaskStatus(userTask);

        // The click listener reads the task from the tag rather than capturing it, so later
        // setData calls change what a tap acts on.
        this.setTag(userTask);

        this.setOnClickListener(v -> {
            Object object = v.getTag();
            if (object != null) {
                taskJp((UserTask) object);
            }
        });
    }

    /**
     * Requires userTask.events to be non-empty and its first eventId to be numeric text. Otherwise
     * get(0) or Integer.parseInt throws.
     */
    public void watchVideo(final UserTask userTask) {
        TaskInfo task = new TaskInfo();
        task.eventId = Integer.parseInt(userTask.events.get(0).eventId);
        // The cooldown starts only when the ad SDK invokes this callback, not when the ad is
        // requested.
        AdSdkManager.getInstance().showAdV2(2, 2, task, ()->{
            updateVideoCountTime(userTask);
        }, null);
    }


    /**
     * Starts the five-minute countdown, marks the cooldown as running in viewSparseArray, and
     * swaps the button for the countdown group.
     */
    public void updateVideoCountTime(UserTask userTask) {
        countdownView.start(countTime);
        viewSparseArray.put(userTask.mode, this);
        updateVideoBtnStatus(true, userTask);
        // When the countdown ends, the button and remaining count come back and the map is
        // cleared, so the next tap can start another video.
        countdownView.setOnCountdownEndListener(cv -> {
            updateVideoBtnStatus(false, userTask);
            viewSparseArray.clear();
        });
    }

    /**
     * Chooses the action by task code. A G8_WATCH_VIDEO tap during a running cooldown matches none
     * of the named branches and goes to ClickHelper.transItemData, as do all unlisted codes. For
     * the coin tasks, a missing cached status goes straight to receiverCoin. Status 3, or any
     * value the branches do not check, does nothing.
     */
    public void taskJp(UserTask userTask) {
        //跳去看视频
        if (userTask.code.equals("G8_WATCH_VIDEO") && viewSparseArray.size() == 0) {
            watchVideo(userTask);
        } else if (userTask.code.equals("N3_THREE_TW")) { //新人首发奖
            HashMap<String, String> map = new HashMap<>();
            map.put("taskId", String.valueOf(userTask.id));
            TaskLimit newTaskCoin3W = TaskHelper.getTaskStatus(TaskHelper.NEW_EARLY_ADOPTERS);
            if (newTaskCoin3W != null) {
                if (newTaskCoin3W.status == 1) {
                    Intent mainIntent = new Intent();
                    mainIntent.setClass(getContext(), MainA.class);
                    mainIntent.putExtra(Constants.IS_SHOW_KEYBOARD, true);
                    getContext().startActivity(mainIntent);
                    // The toast states how many typing coins are still needed, 3 minus the current
                    // count. A count of 1 yields 2.
                    int sycWordCount = 3 - CoinHelper.getCoinDaZiCount(getContext());
                    ToastUtils.showCustomToast(getContext(), String.format("再完成%d个打字金币即可领取金币奖励", sycWordCount));
                    CountUtil.doCount(getContext(), 14, 159, map);
                } else if (newTaskCoin3W.status == 2) {
                    // Status 2 means the reward is ready, so the tap claims it and is counted with
                    // a different event number from status 1.
                    receiverCoin(TaskHelper.NEW_EARLY_ADOPTERS, userTask.events.get(0).eventId);
                    CountUtil.doCount(getContext(), 14, 160, map);
                }
            } else {
                receiverCoin(TaskHelper.NEW_EARLY_ADOPTERS, userTask.events.get(0).eventId);
            }
        } else if (userTask.code.equals("N19_SET_TW")) { //设置为默认输入法
            HashMap<String, String> map = new HashMap<>();
            map.put("taskId", String.valueOf(userTask.id));
            boolean inList = PermissionUtils.checkInList(App.getInstance());
            boolean isDef = PermissionUtils.checkIsDefault(App.getInstance());
            TaskLimit inputSet5W = TaskHelper.getTaskStatus(TaskHelper.INPUT_SET_TASK_KEY);
            if (inputSet5W != null) {
                // Status 1 sends the user to GuideActivity if checkInList is false, otherwise to
                // MainA with the keyboard flag if checkIsDefault is false. When both checks pass,
                // nothing happens.
                if (inputSet5W.status == 1) {
                    if (!inList) {
                        GoPageUtil.jumpToActivity(getContext(), GuideActivity.class);
                        CountUtil.doCount(getContext(), 14, 159, map);
                    } else if (!isDef) {
                        Intent mainIntent = new Intent();
                        mainIntent.setClass(getContext(), MainA.class);
                        mainIntent.putExtra(Constants.IS_SHOW_KEYBOARD, true);
                        getContext().startActivity(mainIntent);
                        CountUtil.doCount(getContext(), 14, 159, map);
                    }
                } else if (inputSet5W.status == 2) {
                    receiverCoin(TaskHelper.INPUT_SET_TASK_KEY, userTask.events.get(0).eventId);
                    CountUtil.doCount(getContext(), 14, 160, map);
                }
            } else {
                receiverCoin(TaskHelper.INPUT_SET_TASK_KEY, userTask.events.get(0).eventId);
            }


        } else if (userTask.code.equals("N1_REG_PHONE")) { //完成注册
            // The registration reward is claimed when no status is cached or the cached one has
            // not been marked received. Once isReceive is true, taps do nothing.
            TaskLimit registerPhoneCoin = TaskHelper.getTaskStatus(TaskHelper.NEW_REG_PHONE_KEY);
            if (registerPhoneCoin == null) {
                receiverCoin(TaskHelper.NEW_REG_PHONE_KEY, userTask.events.get(0).eventId);
            } else {
                if (registerPhoneCoin.isReceive == false) {
                    receiverCoin(TaskHelper.NEW_REG_PHONE_KEY, userTask.events.get(0).eventId);
                }
            }
        } else if (userTask.code.equals("G23_INVITE_SHARE")) {
            // Status 2 claims the share reward. No status or status 1 opens the share sheet built
            // from ParameterConfig. If the config is null, the tap does nothing.
            HashMap<String, String> map = new HashMap<>();
            map.put("taskId", String.valueOf(userTask.id));
            TaskLimit inviteCoin = TaskHelper.getTaskStatus(TaskHelper.INVITATION_FRIEND_SHARE_KEY);
            if (inviteCoin != null && inviteCoin.status == 2) {
                receiverCoin(TaskHelper.INVITATION_FRIEND_SHARE_KEY, userTask.events.get(0).eventId);
                CountUtil.doCount(getContext(), 14, 160, map);
            } else if (inviteCoin == null || inviteCoin.status == 1) {
                ParameterConfig parameterConfig = ConfigUtils.getConfig();
                if (parameterConfig != null) {
                    ShareObject shareObject = new ShareObject();
                    shareObject.title = parameterConfig.shareTitle;
                    shareObject.content = parameterConfig.shareSummery;
                    shareObject.webUrl = parameterConfig.shareUrl;
                    shareObject.thumbUrl = parameterConfig.shareThumbnail;
                    Logger.d("Share", shareObject.toString());
                    // The view's context must be an AppCompatActivity, or this cast throws
                    // ClassCastException.
                    ShareManager.getInstance().openShare((AppCompatActivity) getContext(), shareObject, new ShareManager.ShareListener() {
                        @Override
                        public void onShareSuccess(SHARE_MEDIA share_media) {
                            // A successful share only marks the task ready (status 2). The coin is
                            // claimed on the next tap through the status-2 branch above.
                            TaskLimit inviteCoin1W = new TaskLimit();
                            inviteCoin1W.status = 2;
                            inviteCoin1W.taskId = userTask.id;
                            inviteCoin1W.code = userTask.code;
                            TaskHelper.setTaskStatus(inviteCoin1W, TaskHelper.INVITATION_FRIEND_SHARE_KEY);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        }
                    });
                    // Counted as soon as the share sheet is opened, whatever the share's outcome.
                    CountUtil.doCount(getContext(), 14, 159, map);
                }
            }
        } else {
            ClickHelper.transItemData(getContext(), userTask, null, true);
        }
    }

    /**
     * Sets the button's look from TaskHelper's cached status for the codes listed. Other codes
     * keep the reward and button text that setData has just set.
     */
    private void dealWithTaskStatus(final UserTask userTask) {
        switch (userTask.code) {
            case "N3_THREE_TW":
                updateBtnStatus(TaskHelper.NEW_EARLY_ADOPTERS, userTask);
                break;
            case "N19_SET_TW"://设置为默认输入法
                updateBtnStatus(TaskHelper.INPUT_SET_TASK_KEY, userTask);
                break;
            case "N1_REG_PHONE": {
                // If the id map holds this task's id as a string key, the reward is treated as
                // already claimed. Status 3 with isReceive is written back so later taps in taskJp
                // skip the claim.
                HashMap<String, Object> rcvTasks = TaskHelper.getTaskIdMap();
                if (rcvTasks != null) {
                    if (rcvTasks.containsKey(String.valueOf(userTask.id))) {
                        TaskLimit limit = new TaskLimit();
                        limit.isReceive = true;
                        limit.status = 3;
                        limit.code = userTask.code;
                        limit.taskId = userTask.id;
                        TaskHelper.setTaskStatus(limit, TaskHelper.NEW_REG_PHONE_KEY);
                        taskBtnTxt.setBackground(getContext().getDrawable(R.drawable.shape_task_enable_bg));
                        taskBtnTxt.setTextColor(Color.parseColor("#ff999999"));
                        taskBtnTxt.setText("已领取");
                    } else {
                        updateBtnStatus(TaskHelper.NEW_REG_PHONE_KEY, userTask);
                    }
                } else {
                    updateBtnStatus(TaskHelper.NEW_REG_PHONE_KEY, userTask);
                }
                break;
            }
            case "N2_INPUT_CODE"://填邀请码
                updateBtnStatus(TaskHelper.INPUT_INVITATION_CODE_KEY, userTask);
                break;
            // Handled earlier in setData through updateXinYunChoujiang.
            case "G16_BIG_WHELL":
                break;
            case "G23_INVITE_SHARE"://邀请好友
                updateBtnStatus(TaskHelper.INVITATION_FRIEND_SHARE_KEY, userTask);
                break;
        }
    }

    /**
     * With no cached status, the button keeps whatever setData gave it. Status 1 shows the task's
     * own button text and status 2 shows "立即领取", both enabled. Status 3 greys the button out as
     * "已领取" and disables it.
     */
    private void updateBtnStatus(String key, UserTask userTask) {
        TaskLimit newCompleteJPCoin = TaskHelper.getTaskStatus(key);
        if (newCompleteJPCoin != null) {
            if (newCompleteJPCoin.status == 1) {
                taskBtnTxt.setTextColor(getContext().getResources().getColor(R.color.bg_fbc048));
                taskBtnTxt.setBackgroundResource(R.drawable.shape_task_status_gofinish_bg);
                taskBtnTxt.setText(userTask.buttonName);
                taskBtnTxt.setEnabled(true);
            } else if (newCompleteJPCoin.status == 2) {
                taskBtnTxt.setTextColor(getContext().getResources().getColor(R.color.bg_6E3D00));
                taskBtnTxt.setBackgroundResource(R.drawable.shape_task_status_getit_bg);
                taskBtnTxt.setText("立即领取");
                taskBtnTxt.setEnabled(true);
            } else if (newCompleteJPCoin.status == 3) {
                taskBtnTxt.setTextColor(getContext().getResources().getColor(R.color.txt_999999));
                taskBtnTxt.setBackgroundResource(R.drawable.shape_task_status_finished_bg);
                taskBtnTxt.setText("已领取");
                taskBtnTxt.setEnabled(false);
            }
            // isReceive wins over status. A cached status of 2 with isReceive true is still shown
            // as claimed and disabled.
            if (newCompleteJPCoin.isReceive) {
                taskBtnTxt.setTextColor(getContext().getResources().getColor(R.color.txt_999999));
                taskBtnTxt.setBackgroundResource(R.drawable.shape_task_status_finished_bg);
                taskBtnTxt.setText("已领取");
                taskBtnTxt.setEnabled(false);
            }
        }
    }

    /**
     * Claims the reward for a TaskHelper key. A user who is not logged in is sent to LoginActivity
     * and nothing is claimed. Otherwise an ad is shown with the parsed eventId and the outcome
     * arrives through the listener.
     */
    private void receiverCoin(String key, String eventId) {
        if (!UserUtils.isLogin()) {
            GoPageUtil.jumpToActivity(getContext(), LoginActivity.class);
            return;
        }
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.eventId = Integer.parseInt(eventId);
        AdSdkManager.getInstance().showAdV2(1, 3, taskInfo, null, new AdCoinReceiverLister() {
            @Override
            public void onReceiverCoinSuccess(int coin, int second) {
                // The stored status holds only isReceive and status 3 under key. That is enough
                // for updateBtnStatus and taskJp to treat the task as claimed.
                TaskLimit taskStatus = new TaskLimit();
                taskStatus.isReceive = true;
                taskStatus.status = 3;
                TaskHelper.setTaskStatus(taskStatus, key);
                taskBtnTxt.setTextColor(getContext().getResources().getColor(R.color.txt_999999));
                taskBtnTxt.setBackgroundResource(R.drawable.shape_task_status_finished_bg);
                taskBtnTxt.setText("已领取");
                if (makeMoneyFragment != null) {
                    makeMoneyFragment.onRefresh();
                }
            }

            @Override
            public void onReceiverCoinError(int code, String message) {
                // For these listed error codes the task is marked claimed exactly as on success.
                // Any other code leaves the cached status and the button as they were, so a later
                // tap can retry.
                if (code == 3003 || code == 3004 || code == 3005 || code == 3006 || code == 3009 || code == 3011) {
                    TaskLimit newTaskCoin3W = new TaskLimit();
                    newTaskCoin3W.isReceive = true;
                    newTaskCoin3W.status = 3;
                    TaskHelper.setTaskStatus(newTaskCoin3W, key);
                    taskBtnTxt.setTextColor(getContext().getResources().getColor(R.color.txt_999999));
                    taskBtnTxt.setBackgroundResource(R.drawable.shape_task_status_finished_bg);
                    taskBtnTxt.setText("已领取");
                    if (makeMoneyFragment != null) {
                        makeMoneyFragment.onRefresh();
                    }
                }
            }
        });
    }

}
