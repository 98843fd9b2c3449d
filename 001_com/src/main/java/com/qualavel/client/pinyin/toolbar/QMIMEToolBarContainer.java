/*
 * A RelativeLayout that binds the toolbar's inflated children and sends each tap through one
 * onClick switch to the ChoiceNotifier, the PinyinIME, the popup helper or router activities,
 * reporting taps through CountUtil. Server and config state drive three pieces: the task icon
 * through setIconState, the red packet through getPackageConfig (its network callback sets
 * packageReceiveBean and the wave), and the cash tip through showCpcLimitCash. The task tap count
 * is read from SharedPreferences when controls are bound, updated on each task tap and written
 * back by saveTaskClickCountData. setInputMethodService and setClickLisenter must be called for
 * most taps to act; without them those taps silently do nothing.
 */
package com.qualavel.client.pinyin.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.fennetec.KeyBoardContext;
import com.google.gson.Gson;
import com.qualavel.adlib.adcontent.view.pop.KeyboardGoldDialog;
import com.qualavel.client.pinyin.ChoiceNotifier;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.data.UploadTaskInfoData;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.widiget.wave.WaveHelper;
import com.qualavel.client.pinyin.widiget.wave.WaveProgress;

import common.support.base.BaseApp;
import common.support.model.KeyboardTaskBean;
import common.support.model.TaskInfo;
import common.support.model.config.ParameterConfig;
import common.support.model.redpackage.PackageReceiveBean;
import common.support.model.redpackage.PackageReceiveResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.route.ARouterManager;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Toolbar shown above the candidates in the standard layout: settings (the settings pop), keyboard
 * mode switch, the emotion icon (the expression strip), expression search, collected emotions,
 * the task icon, the lucky red packet, the cash menu and close. initControl must run after
 * inflation and before any call that touches its views.
 */
public class QMIMEToolBarContainer extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "QMIMEToolBarContainer";
    /**
     * SharedPreferences key holding the task tap counter as Gson JSON; written by
     * saveTaskClickCountData and read by loadTaskClickCount.
     */
    private static final String KEY_TASK_CLICK_COUNT = "key_toolbar_task_click_count";
    /** Route types of RouterActivity. */
    private static final int ROUTE_KEYBOARD_TASK = 1;
    private static final int ROUTE_KEYBOARD_CASH = 2;

    /**
     * Set by setInputMethodService; the emotion, close and red-packet paths check it for null and
     * skip the service call.
     */
    private PinyinIME _methodService;
    /**
     * Receives the settings, mode-switch and expression-search taps; those taps are dropped while
     * it is null.
     */
    private ChoiceNotifier mChoiceNotifier;

    private LinearLayout clickSettingLayout;
    private LinearLayout clickJianPanLayout;
    private LinearLayout clickEmotionLayout;
    private LinearLayout clickExpressLayout;
    private LinearLayout clickCollectLayout;
    private LinearLayout clickTaskLayout;
    private LinearLayout clickCashLayout;
    private LinearLayout clickCloseLayout;
    private LinearLayout redPackageLayout;
    private ImageView ivKBSetting;
    private ImageView ivJianPanSwitch;
    public ImageView ivEmotion;
    private ImageView ivExpress;
    private ImageView ivCollect;
    private NetImageView ivTaskIcon;
    private TextView tvCashTip;
    public ImageView redPackageImage;
    private WaveProgress mWaveView;
    /**
     * Drives the fill animation on mWaveView; created in initControl around that view.
     */
    private WaveHelper mWaveHelper;
    private ConstraintLayout red_package;
    private TextView txt_package_label;

    /**
     * Last red packet state from the server, set in the getPackageConfig callback; before the
     * first success it is null and the red-packet tap reports null type and times.
     */
    private PackageReceiveBean packageReceiveBean;
    /**
     * Task shown on the task icon, from setIconState; when null, clickTask opens the task tab
     * instead of an H5 page.
     */
    private KeyboardTaskBean.TaskInfo taskInfo;
    /**
     * Persisted tap counter for the task icon; it is loaded in initControl, so it is null until
     * then.
     */
    private UploadTaskInfoData taskClickCount;

    public QMIMEToolBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds every child by id and makes this the click listener of each tappable layout. The
     * layout must contain every id, because several setters use these fields without null checks.
     * The wave gets a rounded square shape and a transparent-to-red color pair, and the task
     * counter is loaded last.
     */
    public void initControl() {
        clickSettingLayout = findViewById(R.id.clickSettingLayout);
        clickJianPanLayout = findViewById(R.id.clickJianPanLayout);
        clickEmotionLayout = findViewById(R.id.clickEmotionLayout);
        clickExpressLayout = findViewById(R.id.clickExpressLayout);
        clickCollectLayout = findViewById(R.id.clickCollectLayout);
        clickTaskLayout = findViewById(R.id.clickTaskLayout);
        clickCashLayout = findViewById(R.id.clickCashLayout);
        clickCloseLayout = findViewById(R.id.clickCloseLayout);
        redPackageLayout = findViewById(R.id.redPackageLayout);
        ivKBSetting = findViewById(R.id.ivKBSetting);
        ivJianPanSwitch = findViewById(R.id.ivJianPanSwitch);
        ivEmotion = findViewById(R.id.ivEmotion);
        ivExpress = findViewById(R.id.ivExpress);
        ivCollect = findViewById(R.id.ivCollect);
        ivTaskIcon = findViewById(R.id.ivTaskIcon);
        tvCashTip = findViewById(R.id.tvCashTip);
        redPackageImage = findViewById(R.id.redPackageImage);
        mWaveView = findViewById(R.id.redPackageImage_wave);
        red_package = findViewById(R.id.red_package);
        txt_package_label = findViewById(R.id.txt_package_label);
        mWaveHelper = new WaveHelper(mWaveView);
        mWaveView.setShapeType(WaveProgress.ShapeType.SQUARE_RAD);
        mWaveView.setWaveColor(
                ContextCompat.getColor(getContext(), R.color.transparent),
                ContextCompat.getColor(getContext(), R.color.wave_red));
        clickSettingLayout.setOnClickListener(this);
        clickJianPanLayout.setOnClickListener(this);
        clickEmotionLayout.setOnClickListener(this);
        clickExpressLayout.setOnClickListener(this);
        clickCollectLayout.setOnClickListener(this);
        clickTaskLayout.setOnClickListener(this);
        clickCashLayout.setOnClickListener(this);
        clickCloseLayout.setOnClickListener(this);
        redPackageLayout.setOnClickListener(this);
        // Restores the counter saved by saveTaskClickCountData, or a fresh one when nothing valid
        // is stored.
        taskClickCount = loadTaskClickCount();
    }

    public void setInputMethodService(PinyinIME methodService) {
        _methodService = methodService;
    }

    public void setClickLisenter(ChoiceNotifier notifier) {
        mChoiceNotifier = notifier;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the config-driven cash tip visibility on every configuration change, such as
        // rotation.
        showCpcLimitCash();
    }

    /**
     * Same size rule as the candidates bar: full screen width, top padding plus candidate height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Environment env = Environment.getInstance();
        int width = env.getScreenWidth();
        // The parent's specs are ignored: e.g. with top padding 8px and candidate height 120px the
        // bar is exactly the screen width by 128px.
        int height = getPaddingTop() + env.getHeightForCandidates();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void onClick(View v) {
        // Any tap first deselects the mode-switch icon if it was selected, before the tapped
        // action runs.
        resetSwitchKeyboardStatus();
        int id = v.getId();
        if (id == R.id.clickSettingLayout) {
            // Settings and mode switch are ignored while the keyboard context reports a pending
            // switch to another mode; the settings tap report is then skipped too.
            if (KeyBoardContext.getInstance().isNeedToSwitchToOtherMode()) {
                return;
            }
            if (mChoiceNotifier != null) {
                mChoiceNotifier.onKBSetting();
            }
            CountUtil.doClick(getContext(), 9, 49);
        } else if (id == R.id.clickJianPanLayout) {
            if (KeyBoardContext.getInstance().isNeedToSwitchToOtherMode()) {
                return;
            }
            if (mChoiceNotifier != null) {
                mChoiceNotifier.onKBModeChange();
            }
        } else if (id == R.id.clickEmotionLayout) {
            clickEmotion();
        } else if (id == R.id.clickExpressLayout) {
            if (mChoiceNotifier != null) {
                mChoiceNotifier.showExpress();
            }
        } else if (id == R.id.clickCollectLayout) {
            InputMethodPopHelper.getInstance().showOrDismissEmotionCollectWindow();
        } else if (id == R.id.clickTaskLayout) {
            clickTask();
        } else if (id == R.id.clickCashLayout) {
            // The cash menu always opens the router activity with the cash route, without going
            // through the notifier.
            Bundle bundle = new Bundle();
            bundle.putInt("type", ROUTE_KEYBOARD_CASH);
            ARouterManager.gotoRouterActivity(getContext(), bundle);
            CountUtil.doClick(getContext(), 9, 1260);
        } else if (id == R.id.clickCloseLayout) {
            if (_methodService != null) {
                _methodService.dismissPopOrHidenSelf();
            }
        } else if (id == R.id.redPackageLayout) {
            // The reward pop opens first, then the tap is reported with the packet state; type and
            // times are null when no state has been fetched.
            clickRedPackage();
            HashMap<String, String> taskInfoData = new HashMap<>();
            String num = null;
            String type = null;
            if (packageReceiveBean != null) {
                num = packageReceiveBean.doubleNum + "";
                type = packageReceiveBean.receiveStatus + "";
            }
            taskInfoData.put("type", type);
            taskInfoData.put("times", num);
            CountUtil.doClick(getContext(), 9, 917, taskInfoData);
            // The layout stays disabled for 1500 ms after a tap, so repeated taps in that time are
            // ignored; the posted runnable enables it again.
            redPackageLayout.setEnabled(false);
            redPackageLayout.postDelayed(() -> redPackageLayout.setEnabled(true), 1500);
        }
    }

    /**
     * Opens the expression strip over the keyboard, or closes it when it is open. When text stands
     * before the cursor, the strip shows the memes of that word.
     */
    private void clickEmotion() {
        if (_methodService == null) {
            return;
        }
        // The icon's selected state is the only record of whether the strip is open, so a selected
        // icon takes the closing path and returns.
        if (ivEmotion.isSelected()) {
            _methodService.showEmotionView(true);
            setEmotionIconStatus(false);
            return;
        }
        // Reads up to 10 characters before the cursor; null becomes empty and spaces are trimmed,
        // so e.g. "  hi " gives "hi" and text of only spaces counts as no word.
        String word = InputServiceHelper.getTextBeforeCursor(_methodService, 10);
        word = word == null ? "" : word.trim();
        // The word flag is set before the strip is shown, and the word is passed to hockInput only
        // when it is not empty.
        KeyBoardContext.getInstance().setWordEmotionOpen(!TextUtils.isEmpty(word));
        _methodService.showEmotionView(false);
        setEmotionIconStatus(true);
        if (!TextUtils.isEmpty(word)) {
            KeyBoardContext.getInstance().hockInput(word);
        }
        CountUtil.doClick(getContext(), 53, 446);
    }

    /**
     * The task icon: an H5 task page when the task has one, otherwise the app's task tab through
     * RouterActivity. Each tap is counted for the click report.
     */
    private void clickTask() {
        // The task's id and code are copied into the counter only when a task is set; otherwise
        // the counter keeps the ids it already had.
        if (taskInfo != null) {
            taskClickCount.taskId = taskInfo.taskId;
            taskClickCount.taskCode = taskInfo.taskCode;
        }
        // Every tap increments the count and stamps the time in milliseconds, whichever page then
        // opens.
        taskClickCount.clickCount++;
        taskClickCount.time = System.currentTimeMillis();
        if (taskInfo != null && !TextUtils.isEmpty(taskInfo.url)) {
            ARouterManager.gotoWebviewActivity(getContext(), taskInfo.url, taskInfo.title);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("type", ROUTE_KEYBOARD_TASK);
            bundle.putBoolean("has_keyboard_icon_config", true);
            ARouterManager.gotoRouterActivity(getContext(), bundle);
        }
        HashMap<String, String> map = new HashMap<>();
        // An empty task id is reported when no task is set.
        map.put("taskID", taskInfo == null ? "" : String.valueOf(taskInfo.taskId));
        CountUtil.doClick(getContext(), 9, 1261, map);
    }

    /**
     * Does nothing before initControl, while the icon is still null.
     */
    private void resetSwitchKeyboardStatus() {
        if (ivJianPanSwitch != null && ivJianPanSwitch.isSelected()) {
            setJianPanIconStatus(true);
        }
    }

    /**
     * The "limited time cash" tip on the cash menu, when the config turns withdraw tips on.
     */
    public void showCpcLimitCash() {
        // Returns when called before initControl has bound the tip view.
        if (tvCashTip == null) {
            return;
        }
        ParameterConfig config = ConfigUtils.getConfig();
        // Only a withdrawTipsStatus of exactly 1 shows the tip; a missing config or any other
        // value hides it.
        tvCashTip.setVisibility(config != null && config.withdrawTipsStatus == 1 ? VISIBLE : GONE);
    }

    /**
     * Shows the task offered by the server on the task icon, or hides the icon when there is none.
     */
    public void setIconState(KeyboardTaskBean.TaskInfo downSlidingTask) {
        // The task is stored even before the views exist, so clickTask can use it; the view update
        // is skipped in that case.
        this.taskInfo = downSlidingTask;
        if (clickTaskLayout == null) {
            return;
        }
        if (downSlidingTask == null) {
            clickTaskLayout.setVisibility(GONE);
            return;
        }
        clickTaskLayout.setVisibility(VISIBLE);
        // An empty icon URL still shows the layout and leaves the icon image unchanged.
        if (!TextUtils.isEmpty(downSlidingTask.icon)) {
            ivTaskIcon.display(downSlidingTask.icon);
        }
    }

    public void setSettingStatus(boolean showSetting) {
        // This setter and the next two have no null check and need initControl to have run first.
        ivKBSetting.setSelected(showSetting);
    }

    /**
     * Inverted: passing true deselects the icon, and passing false selects it.
     */
    public void setJianPanIconStatus(boolean showChoice) {
        ivJianPanSwitch.setSelected(!showChoice);
    }

    /**
     * Selected while the expression strip is open.
     */
    public void setEmotionIconStatus(boolean open) {
        ivEmotion.setSelected(open);
    }

    /**
     * status is a View visibility constant passed straight to setVisibility; before initControl
     * the call is ignored.
     */
    public void setCashMenuStatus(int status) {
        if (clickCashLayout != null) {
            clickCashLayout.setVisibility(status);
        }
    }

    public void setCollectEmotionStatus(boolean status) {
        if (ivCollect != null) {
            ivCollect.setSelected(status);
        }
    }

    /**
     * Selected (search mode off) or not (the expression search is showing).
     */
    public void setSearchIronState(boolean select) {
        if (ivExpress != null) {
            ivExpress.setSelected(!select);
        }
    }

    /**
     * Goes through the same shared helper that the collect tap uses to toggle the window.
     */
    public void dismissEmojiPopupWindow() {
        InputMethodPopHelper.getInstance().dismissEmotionCollectWindow();
    }

    /**
     * Returns the field itself, so the caller sees later taps.
     */
    public UploadTaskInfoData getTaskClickCount() {
        return taskClickCount;
    }

    /**
     * Keeps the task icon's tap count (read back by initControl).
     */
    public void saveTaskClickCountData() {
        // Nothing is written before initControl; the whole counter is stored as one JSON string.
        if (taskClickCount != null) {
            SPUtils.putString(BaseApp.getContext(), KEY_TASK_CLICK_COUNT, new Gson().toJson(taskClickCount));
        }
    }

    private UploadTaskInfoData loadTaskClickCount() {
        // An empty result means nothing is stored; JSON that fails to parse is logged and, like a
        // null parse result, falls back to a new counter.
        String json = SPUtils.getString(BaseApp.getContext(), KEY_TASK_CLICK_COUNT, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                UploadTaskInfoData data = new Gson().fromJson(json, UploadTaskInfoData.class);
                if (data != null) {
                    return data;
                }
            } catch (Exception e) {
                Logger.e(TAG, "task click count: " + e.getMessage());
            }
        }
        return new UploadTaskInfoData();
    }

    /**
     * The keyboard was shown: the cash tip and the red packet are refreshed.
     */
    public void onShow() {
        showCpcLimitCash();
        // The task icon's show is reported only when it is visible at this moment.
        if (clickTaskLayout != null && clickTaskLayout.getVisibility() == VISIBLE) {
            CountUtil.doShow(getContext(), 9, 1262);
        }
    }

    public void setRedPackageVisible(int status) {
        if (redPackageLayout != null) {
            redPackageLayout.setVisibility(status);
        }
    }

    /**
     * The emotion icon shows only while expressions are switched on in the settings.
     */
    public void refreshExpressIcon() {
        if (clickEmotionLayout == null) {
            return;
        }
        // The default of true means an unset switch keeps the icon visible.
        boolean open = (boolean) SPUtils.get(BaseApp.getContext(), "key_express_switch", true);
        clickEmotionLayout.setVisibility(open ? VISIBLE : GONE);
    }

    private void setPackageVisiable(boolean visiable) {
        if (red_package == null) {
            return;
        }
        red_package.setVisibility(visiable ? VISIBLE : GONE);
    }

    /**
     * The red packet shows and its state is fetched only when the config turns it on
     * (keyboardRedPacketReceiveStatus 1): gray with the wave while it fills, lit when ready.
     */
    public void getPackageConfig(boolean isChange) {
        // The config is checked on every call: when the red packet is off, the layout is hidden
        // and no request is made.
        ParameterConfig parameterConfig = ConfigUtils.getConfig();
        if (parameterConfig == null || parameterConfig.keyboardRedPacketReceiveStatus != 1) {
            setPackageVisiable(false);
            return;
        }
        setPackageVisiable(true);
        // The request is asynchronous; its callback later writes redPackageImage, mWaveView and
        // txt_package_label directly.
        CQRequestTool.getRedPackageConfig(getContext(), PackageReceiveResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public void onSuccess(Object object) {
                // Any other result type is ignored, which keeps the previous packet state.
                if (!(object instanceof PackageReceiveResponse)) {
                    return;
                }
                packageReceiveBean = ((PackageReceiveResponse) object).data;
                if (packageReceiveBean == null) {
                    return;
                }
                // receiveStatus 0 gives the gray image with the wave running; any other value
                // shows the lit image, cancels the wave and runs the helper's animation on the
                // image.
                if (packageReceiveBean.receiveStatus == 0) {
                    redPackageImage.setImageResource(R.mipmap.ic_jianpan_package_gray);
                    mWaveView.setShowWave(true);
                    mWaveHelper.start();
                } else {
                    redPackageImage.setImageResource(R.mipmap.ic_moren);
                    mWaveView.setShowWave(false);
                    mWaveHelper.cancel();
                    mWaveHelper.doAnim(redPackageImage);
                }
                txt_package_label.setVisibility(VISIBLE);
                // e.g. a doubleNum of 2 shows "x2".
                txt_package_label.setText("x" + packageReceiveBean.doubleNum);
            }

            @Override
            public void onFail(int code, String msg, Object errorData) {
                // A failure only shows the server message, and the red packet keeps its previous
                // look.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(getContext(), msg);
                }
            }

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                return params;
            }
        });
    }

    /**
     * Opens the reward pop of the red packet over the keyboard (claimed by the pop from the
     * server); the red packet state is fetched again when it closes.
     */
    public void clickRedPackage() {
        // Any exception while building or showing the pop is printed and swallowed, so the tap
        // ends without throwing.
        try {
            TaskInfo info = new TaskInfo();
            info.adPositionId = "key_super_coin_1";
            info.eventId = 10;
            KeyboardGoldDialog goldDialog = new KeyboardGoldDialog.Builder(getContext())
                    .setTaskInfo(info)
                    .setPackage(packageReceiveBean)
                    .setGoldTaskType(30)
                    .create(redPackageLayout);
            // The dialog stays registered on EventBus while it is open; its dismiss listener
            // fetches the red packet state again and unregisters it.
            EventBus.getDefault().register(goldDialog);
            goldDialog.setOnDismissListener(dialog -> {
                getPackageConfig(true);
                EventBus.getDefault().unregister(goldDialog);
            });
            // The expression service's full-screen height is changed before the pop shows.
            if (_methodService != null && _methodService.expressionService != null) {
                _methodService.expressionService.changeFullScreenHeight();
            }
            goldDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
