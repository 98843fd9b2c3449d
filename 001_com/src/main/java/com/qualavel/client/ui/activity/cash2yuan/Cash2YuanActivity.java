/*
 * Shows a cash-out progress screen made of three parts: a one-row grid of days, a status button,
 * and a task list. All three are rebuilt from a server response each time the screen resumes. The
 * response's status sets the button text, its click action and a progress string in lockProgress.
 * That string goes to the task adapter and into every count event sent from here. Tasks whose
 * reward TaskHelper has already recorded are dropped before display. Tapping a task sends it, by
 * its code, to the keyboard screen, a share sheet, an ad-backed coin reward or a generic handler;
 * a granted reward is stored in TaskHelper and its row removed.
 */
package com.qualavel.client.ui.activity.cash2yuan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.R;
import com.qualavel.adlib.AdSdkManager;
import com.qualavel.adlib.Constants;
import common.biz.service.ad.AdCoinReceiverLister;
import common.support.share.data.ShareObject;
import common.support.model.TaskInfo;
import common.support.model.TaskLimit;
import com.qualavel.client.model.response.activites.Cash2YuanData;
import com.qualavel.client.model.response.activites.Cash2YuanTask;
import com.qualavel.client.model.response.activites.CashDays;
import common.support.model.config.ParameterConfig;
import common.support.model.UserTask;
import common.support.widget.scroll.ParallaxScrollView;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import com.qualavel.client.tools.GoPageUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import com.qualavel.client.ui.ClickHelper;
import com.qualavel.client.ui.MainA;
import com.qualavel.client.ui.VideoCountTimeListener;
import com.qualavel.client.ui.adapter.Cash2YuanGridAdapter;
import common.support.base.BaseActivity;
import common.support.net.CoinHelper;
import com.qualavel.client.ui.business.ShareManager;
import com.brinotia.jb.combusiness.uitls.TaskHelper;
import com.business.getcash.CashActivity;
import com.qualavel.client.ui.widget.HeightGridView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;

/**
 * Receives task-row taps from the list adapter through onCashClickItem. As a video countdown
 * listener, it copies each tick into MainA's static timer.
 */
public class Cash2YuanActivity extends BaseActivity implements View.OnClickListener,Cash2YuanAdapter.ICashClickItem,  VideoCountTimeListener {

    private HeightGridView cashGridview;
    private RecyclerView cashTaskRecyclerView;
    private ParallaxScrollView parallaxScrollView;
    private LinearLayout titleBar;
    private TextView cashTvStatus,listTitle;
    private LinearLayout cashBtnStatus;
    private Cash2YuanAdapter cash2YuanAdapter;
    private Cash2YuanGridAdapter cash2YuanGridAdapter;
    /**
     * Progress value sent with each count event and passed to the task adapter. The status switch
     * sets it, and it keeps its previous value (null before the first response) when the status is
     * not 1, 2 or 3.
     */
    private String lockProgress;
    @Override
    protected boolean needFullScreen() {
        return false;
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
    protected void titleBarRightClick() {

    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_cash2yuan;
    }

    @Override
    public void initViews() {
        titleBar = (LinearLayout) findViewById(R.id.titleBar);
        parallaxScrollView = (ParallaxScrollView) findViewById(R.id.cashScrollView);
        cashGridview = (HeightGridView) findViewById(R.id.cashGridview);
        cashBtnStatus = (LinearLayout) findViewById(R.id.cashBtnStatus);
        cashTvStatus = (TextView) findViewById(R.id.cashTvStatus);
        listTitle = (TextView) findViewById(R.id.listTitle);
        cashTaskRecyclerView = (RecyclerView) findViewById(R.id.cashTaskRecyclerView);


        // Vertical scrolling is turned off so the enclosing ParallaxScrollView scrolls the page as
        // a whole instead of the list scrolling by itself.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cashTaskRecyclerView.setLayoutManager(linearLayoutManager);
        cash2YuanAdapter=new Cash2YuanAdapter(this);
        cashTaskRecyclerView.setAdapter(cash2YuanAdapter);
        // Row taps come back to this activity through onCashClickItem.
        cash2YuanAdapter.setiClickItem(this);
        cash2YuanGridAdapter = new Cash2YuanGridAdapter(this);
        cashGridview.setAdapter(cash2YuanGridAdapter);
        // A transparent selector keeps tapped grid cells from showing a highlight.
        cashGridview.setSelector(new ColorDrawable(0));

    }

    @Override
    protected void initData() {
        // Makes the title bar transparent over the scroll content, and the page starts scrolled to
        // the top.
        titleBar.setBackgroundColor(0x0);
        parallaxScrollView.smoothScrollTo(0, 0);
        setLeftIcon(R.mipmap.ic_fanhui2);
        getIntentData();
        initNetData();
    }


    @Override
    public void onClick(View v) {
        // The base class gets the click first; after that, only the close button is handled here,
        // by finishing the screen.
        super.onClick(v);
        if (v.getId() == R.id.ivClose) {
            finish();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means the screen shows fresh status when the user comes back
        // from CashActivity or a task screen.
        cash2YuanData();
    }
    private void cash2YuanData(){
        // Both onSuccess and onFail dismiss this dialog. A null response, task or day list skips
        // only the parts that depend on it.
        showProDialogCancel();
        CQRequestTool.getCash2yuan(this, Cash2YuanData.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                disProDialog();
                Cash2YuanData cashData = (Cash2YuanData) data;
                if (cashData != null) {

                    Cash2YuanTask cashTaskData = cashData.getData();
                    if (cashTaskData != null) {
                        List<CashDays> days =  cashTaskData.getDays();
                        if (days != null){

                            int needDays = cashTaskData.getNeedDays();
                            // One column per day puts every day in a single row.
                            cashGridview.setNumColumns(days.size());
                            cash2YuanGridAdapter.setDaysData(days);

                            switch (cashTaskData.getTwoStatus()){

                                case 1:
                                    String sign = String.valueOf(needDays);
                                    // Example: 7 days and needDays 5 give lockProgress "2" and the
                                    // text "还需5天，即可解锁", which says 5 more days are needed to
                                    // unlock.
                                    lockProgress = String.valueOf(days.size()-needDays);
                                    SpannableString spannableString = new SpannableString("还需"+sign+"天，即可解锁");
                                    // The span starts at index 2 to skip the two leading
                                    // characters and covers only the digits of needDays. For
                                    // needDays 12 it colors indices 2 to 4 (end exclusive).
                                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6142")),2,sign.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    cashTvStatus.setText(spannableString);
                                    cashBtnStatus.setBackgroundResource(R.drawable.shape_cash_btn_bg);
                                    cashBtnStatus.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("twoProgress", lockProgress);
                                            CountUtil.doCount(Cash2YuanActivity.this,25,132, map);
                                        }
                                    });
                                    // Every status branch sends this render count with id 131.
                                    // Button clicks send 132 and task taps send 133, each with the
                                    // same progress value.
                                    countLockStatusTrackData();
                                    break;

                                // In status 2 the button turns into a cash-out button that opens
                                // CashActivity, and the progress is fixed at "3".
                                case 2:
                                    lockProgress = "3";
                                    cashTvStatus.setText("立即提现");
                                    cashTvStatus.setTextColor(Color.WHITE);
                                    cashBtnStatus.setBackgroundResource(R.drawable.shape_get_cash_btn_bg);
                                    cashBtnStatus.setOnClickListener(v -> {
                                        GoPageUtil.jumpToActivity(Cash2YuanActivity.this, CashActivity.class);
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("twoProgress", lockProgress);
                                        CountUtil.doCount(Cash2YuanActivity.this,25,132, map);
                                    });
                                    countLockStatusTrackData();
                                    break;
                                case 3:
                                    cashTvStatus.setText("已完成提现");
                                    cashTvStatus.setTextColor(Color.WHITE);
                                    cashBtnStatus.setBackgroundResource(R.drawable.shape_cash_btn_bg);
                                    cashBtnStatus.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("twoProgress", lockProgress);
                                            CountUtil.doCount(Cash2YuanActivity.this, 25,132, map);
                                        }
                                    });
                                    // This is assigned after the listener is installed. The
                                    // listener reads the field only when clicked, so clicks still
                                    // send "4".
                                    lockProgress = "4";
                                    countLockStatusTrackData();
                                    break;
                            }
                        }


                        List<UserTask> tasks = cashTaskData.getTasks();
                        if (tasks != null) {

                            // The filter changes the list in place. lockProgress is passed to the
                            // adapter before the task data so rows are built with the current
                            // status.
                            List<UserTask> taskList = changeTaskListStatus(tasks);
                            cash2YuanAdapter.setLockStatus(lockProgress);
                            cash2YuanAdapter.setTaskData(taskList);
                        }

                    }


                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                disProDialog();
                ToastUtils.showCustomToast(Cash2YuanActivity.this, msg);
            }

            @Override
            public HttpParams onParams(HttpParams httpParams) {
                // Sends the request without adding any parameters.
                return httpParams;
            }
        });
    }

    private void countLockStatusTrackData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("twoProgress", lockProgress);
        CountUtil.doCount(this, 25,131, map);

    }

    private void getIntentData() {

    }

    private void initNetData() {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onCashClickItem(int position, UserTask userTask) {
        // Navigation or the reward flow starts first, then the tap is counted with the current
        // progress and the task's id.
        taskJp(userTask, position);
        HashMap<String, String> map = new HashMap<>();
        map.put("twoProgress", lockProgress);
        map.put("taskID", userTask.id + "");
        CountUtil.doCount(this, 25,
                133, map);
    }

    // Drops tasks whose reward has already been received
    private List<UserTask> changeTaskListStatus(List<UserTask> tasks) {
        // remove(i--) steps the index back so the element that shifts into slot i is still
        // checked. For example, removing index 1 of [a, b, c] moves c to index 1, and the next
        // pass checks it. Tasks with codes not listed here are always kept.
        for (int i = 0; i < tasks.size(); i++) {
            UserTask userTask = tasks.get(i);
            switch (userTask.code){

                case "N3_THREE_TW":
                    boolean hasEarlyPioneer = isReceive(TaskHelper.NEW_EARLY_ADOPTERS);
                    if (hasEarlyPioneer) {
                        tasks.remove(i--);
                    }
                    break;
                case "N19_SET_TW":
                    boolean hasSet = isReceive(TaskHelper.INPUT_SET_TASK_KEY);
                    if (hasSet) {
                        tasks.remove(i--);
                    }
                    break;
                case "N1_REG_PHONE":
                    HashMap<String, Object> obj = TaskHelper.getTaskIdMap();
                    if (obj != null) {
                        // If the task's id is in TaskHelper's id map, a received status 3 is saved
                        // under the phone-registration key before the row is dropped, so later
                        // isReceive checks for that key return true.
                        if (obj.containsKey(String.valueOf(userTask.id))) {
                            //重置任务状态
                            TaskLimit taskLimit = new TaskLimit();
                            taskLimit.isReceive = true;
                            taskLimit.status = 3;
                            taskLimit.code = tasks.get(i).code;
                            taskLimit.taskId = tasks.get(i).id;
                            TaskHelper.setTaskStatus(taskLimit, TaskHelper.NEW_REG_PHONE_KEY);
                            tasks.remove(i--);
                        } else {
                            boolean hasRegistered = isReceive(TaskHelper.NEW_REG_PHONE_KEY);
                            if (hasRegistered) {
                                tasks.remove(i--);
                            }
                        }
                    } else {
                        boolean hasRegistered = isReceive(TaskHelper.NEW_REG_PHONE_KEY);
                        if (hasRegistered) {
                            tasks.remove(i--);
                        }
                    }
                    break;
                case "N2_INPUT_CODE":
                    boolean hasInput = isReceive(TaskHelper.INPUT_INVITATION_CODE_KEY);
                    if (hasInput) {
                        tasks.remove(i--);
                    }
                    break;
                case "G23_INVITE_SHARE":
                    boolean hasShared = isReceive(TaskHelper.INVITATION_FRIEND_SHARE_KEY);
                    if (hasShared) {
                        tasks.remove(i--);
                    }
                    break;

            }
        }
        return tasks;
    }
    /**
     * Returns false when no status has been stored for the key, so such tasks count as not yet
     * received.
     */
    private boolean isReceive(String taskKey) {
        TaskLimit taskStatus = TaskHelper.getTaskStatus(taskKey);
        if (taskStatus != null) {
            return taskStatus.isReceive;
        }
        return false;
    }
    private void taskJp(UserTask uTask, int position) {
        // This task can be claimed only once at least three typing coins are counted. With a count
        // of 1 it opens MainA with the keyboard flag, and the toast asks for 2 more typing coins.
        if (uTask.code.equals("N3_THREE_TW")) {
            int twinsWordsCount = CoinHelper.getCoinDaZiCount(this);
            if (twinsWordsCount >= 3) {
                TaskLimit taskStatus = TaskHelper.getTaskStatus(TaskHelper.NEW_EARLY_ADOPTERS);
                // A missing status and a status not yet received both start the reward flow with
                // the first event's id. A received status does nothing.
                if (taskStatus == null) {
                    receiverCoin(TaskHelper.NEW_EARLY_ADOPTERS, uTask.events.get(0).eventId, position);
                } else {
                    if (!taskStatus.isReceive) {
                        receiverCoin(TaskHelper.NEW_EARLY_ADOPTERS, uTask.events.get(0).eventId, position);
                    }
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(this, MainA.class);
                intent.putExtra(Constants.IS_SHOW_KEYBOARD, true);
                startActivity(intent);
                ToastUtils.showCustomToast(this, String.format("再完成%d个打字金币即可领取金币奖励", 3 - twinsWordsCount));
            }
        }else if (uTask.code.equals("G10_TYPE_WORD")){
            // The typing task only opens MainA with the keyboard shown; no reward is claimed from
            // here.
            Intent intent = new Intent();
            intent.setClass(this, MainA.class);
            intent.putExtra(Constants.IS_SHOW_KEYBOARD, true);

            startActivity(intent);
        } else if (uTask.code.equals("N19_SET_TW")) {
            TaskLimit taskLimit = TaskHelper.getTaskStatus(TaskHelper.INPUT_SET_TASK_KEY);
            if (taskLimit == null) {
                receiverCoin(TaskHelper.INPUT_SET_TASK_KEY, uTask.events.get(0).eventId, position);
            } else {
                if (!taskLimit.isReceive) {
                    receiverCoin(TaskHelper.INPUT_SET_TASK_KEY, uTask.events.get(0).eventId, position);
                }
            }

        }
        else if (uTask.code.equals("N1_REG_PHONE")) {
            TaskLimit taskLimit = TaskHelper.getTaskStatus(TaskHelper.NEW_REG_PHONE_KEY);
            if (taskLimit == null) {
                receiverCoin(TaskHelper.NEW_REG_PHONE_KEY, uTask.events.get(0).eventId, position);
            } else {
                if (!taskLimit.isReceive) {
                    receiverCoin(TaskHelper.NEW_REG_PHONE_KEY, uTask.events.get(0).eventId, position);
                }
            }
        }else if(uTask.code.equals("G23_INVITE_SHARE")){
            TaskLimit taskLimit = TaskHelper.getTaskStatus(TaskHelper.INVITATION_FRIEND_SHARE_KEY);
            // With no stored status, the share sheet opens using the app config's title, summary,
            // link and thumbnail. When the config is null, the tap does nothing.
            if(taskLimit == null){
                ParameterConfig config = ConfigUtils.getConfig();
                if (config != null) {
                    ShareObject object = new ShareObject();
                    object.title = config.shareTitle;
                    object.content = config.shareSummery;
                    object.webUrl = config.shareUrl;
                    object.thumbUrl = config.shareThumbnail;
                    Logger.d("Share", object.toString());

                    ShareManager.getInstance().openShare(this, object, new ShareManager.ShareListener() {
                        @Override
                        public void onShareSuccess(SHARE_MEDIA share_media) {
                            // Stores only the id and code, without setting isReceive. On the next
                            // tap a stored status then exists, and unless it reads as received the
                            // tap goes to receiverCoin.
                            TaskLimit taskLimit = new TaskLimit();
                            taskLimit.taskId = uTask.id;
                            taskLimit.code = uTask.code;
                            TaskHelper.setTaskStatus(taskLimit, TaskHelper.INVITATION_FRIEND_SHARE_KEY);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        }
                    });

                }
            }else {
                if(!taskLimit.isReceive){
                    receiverCoin(TaskHelper.INVITATION_FRIEND_SHARE_KEY, uTask.events.get(0).eventId, position);
                }
            }
        } else {
            // Codes not handled above go to ClickHelper.transItemData.
            ClickHelper.transItemData(this, uTask, null, false);
        }
    }

    private void receiverCoin(String key, String eventId, int position) {
        TaskInfo taskInfo = new TaskInfo();
        // Integer.parseInt throws NumberFormatException if eventId is not a decimal integer.
        taskInfo.eventId = Integer.parseInt(eventId);
        AdSdkManager.getInstance().showAdV2(1, 3, taskInfo, null,new AdCoinReceiverLister() {
            @Override
            public void onReceiverCoinSuccess(int id, int coin) {
                TaskLimit taskLimit = new TaskLimit();
                taskLimit.isReceive = true;
                taskLimit.status = 3;
                TaskHelper.setTaskStatus(taskLimit, key);
                // position is the row index captured when the task was tapped. Success saves a
                // received status 3 under the task's key, so changeTaskListStatus drops the task
                // on the next load as well.
                cash2YuanAdapter.removePosition(position);
            }

            @Override
            public void onReceiverCoinError(int errorCode, String errorStr) {
                // Only these listed error codes are handled the same way as success: the received
                // status is saved and the row removed. Any other error leaves the task in place so
                // it can be tapped again.
                if (errorCode == 3003 || errorCode == 3004 || errorCode == 3005 || errorCode == 3006
                        || errorCode == 3009 || errorCode == 3011) {
                    TaskLimit taskLimit = new TaskLimit();
                    taskLimit.isReceive = true;
                    taskLimit.status = 3;
                    TaskHelper.setTaskStatus(taskLimit, key);
                    cash2YuanAdapter.removePosition(position);
                }
            }
        });
    }

    @Override
    public void onCountTimeTick(long countTimer) {
        // Keeps the current countdown in MainA's static field, where MainA can read it.
        MainA.videoCountTimer = countTimer;
    }

    @Override
    public void onCountTimeEnd() {
        // Sets the shared countdown back to 0 when it ends.
        MainA.videoCountTimer = 0;
    }
}
