/*
 * Builds the toolbar strip that sits above the keyboard, with settings, keyboard-mode, close and
 * expression buttons plus a red-package entry that has a wave animation. initControl must run
 * after inflation and before any click or package call, because it looks up every child view and
 * registers this view as their click listener. setInputMethodService and setClickLisenter supply
 * the service and notifier that click handling forwards to, and both are null-checked there.
 * getPackageConfig reads the shared config to show or hide the package area, then fetches package
 * state to choose its icon. Tapping the package opens a dialog, and closing that dialog fetches
 * the state again.
 */
package com.qualavel.client.pinyin.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennetec.KeyBoardContext;
import com.brinotia.inputmethod.R;
import com.qualavel.adlib.adcontent.view.pop.KeyboardGoldDialog;
import com.qualavel.client.pinyin.ChoiceNotifier;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.widiget.wave.WaveHelper;
import com.qualavel.client.pinyin.widiget.wave.WaveProgress;

import common.support.model.TaskInfo;
import common.support.model.config.ParameterConfig;
import common.support.model.redpackage.PackageReceiveBean;
import common.support.model.redpackage.PackageReceiveResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.ToastUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class QMIMEPureToolBarContainer extends RelativeLayout implements View.OnClickListener {
    private PinyinIME _methodService;
    private LinearLayout clickSettingLayout;
    private LinearLayout clickCloseLayout;
    private LinearLayout clickExpressLayout;
    private ImageView ivJianPanSwitch;
    private ChoiceNotifier mChoiceNotifier;
    private LinearLayout clickJianPanLayout;
    private ImageView ivKBSetting;
    private LinearLayout blankView;
    private WaveHelper mWaveHelper;
    private LinearLayout redPackageLayout;
    public ImageView redPackageImage;
    private WaveProgress mWaveView;
    private ConstraintLayout red_package;
    private TextView txt_package_label;

    /**
     * Latest package state from the last successful fetch. It stays null until a fetch succeeds,
     * and onClick and clickRedPackage pass along whatever it holds at tap time, null included.
     */
    private PackageReceiveBean packageReceiveBean;


    public QMIMEPureToolBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * findViewById only finds children once the layout has been inflated, so this must be called
     * after inflation, and it must be called again if the container is reused.
     */
    public void initControl() {
        ivKBSetting = findViewById(R.id.ivKBSetting);
        ivJianPanSwitch = findViewById(R.id.ivJianPanSwitch);
        blankView = findViewById(R.id.blankView);
        redPackageImage = findViewById(R.id.redPackageImage);
        mWaveView = findViewById(R.id.redPackageImage_wave);
        // The helper wraps mWaveView, so getPackageConfig later drives the wave through its start
        // and cancel calls.
        mWaveHelper = new WaveHelper(mWaveView);
        red_package = findViewById(R.id.red_package);
        txt_package_label = findViewById(R.id.txt_package_label);
        redPackageLayout = findViewById(R.id.redPackageLayout);
        mWaveView.setShapeType(WaveProgress.ShapeType.SQUARE_RAD);
        // The wave is drawn with two colours, transparent first and red second, over the
        // square-with-radius shape set above.
        mWaveView.setWaveColor(
                ContextCompat.getColor(getContext(), R.color.transparent),
                ContextCompat.getColor(getContext(), R.color.wave_red));
        clickSettingLayout = findViewById(R.id.clickSettingLayout);
        clickJianPanLayout = findViewById(R.id.clickJianPanLayout);
        clickExpressLayout = findViewById(R.id.clickExpressLayout);
        clickCloseLayout = findViewById(R.id.clickCloseLayout);
        clickSettingLayout.setOnClickListener(this);
        clickCloseLayout.setOnClickListener(this);
        clickJianPanLayout.setOnClickListener(this);
        redPackageLayout.setOnClickListener(this);
        // No branch in onClick matches the expression layout's id, so a tap on it only runs
        // resetSwitchKeyboardStatus.
        clickExpressLayout.setOnClickListener(this);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initConfig();
    }

    public void initConfig() {

    }

    public void setInputMethodService(PinyinIME methodService) {
        _methodService = methodService;
    }

    public void setClickLisenter(ChoiceNotifier notifier) {
        mChoiceNotifier = notifier;
    }

    /**
     * Switches red_package between VISIBLE and GONE, so a hidden area takes no space, and calls
     * setVisibility only when the state actually changes. If this runs before initControl, the
     * NullPointerException is caught and printed.
     */
    public void setPackageVisiable(boolean visiable) {
        try {
            if (visiable) {
                if (red_package.getVisibility() != VISIBLE) {
                    red_package.setVisibility(VISIBLE);
                }

            } else {
                if (red_package.getVisibility() == VISIBLE) {
                    red_package.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The area is shown only when the config exists and keyboardRedPacketReceiveStatus equals 1.
     * Any other value, or a null config, hides it without making a request.
     */
    public void getPackageConfig(boolean isChange) {
        ParameterConfig parameterConfig = ConfigUtils.getConfig();
        if (parameterConfig != null) {
            if (parameterConfig.keyboardRedPacketReceiveStatus == 1) {
                // The area is shown before the request returns, so until onSuccess arrives the
                // icon keeps whatever image it already had.
                setPackageVisiable(true);
                CQRequestTool.getRedPackageConfig(getContext(), PackageReceiveResponse.class, new NetUtils.OnPostNetDataListener() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null) {
                            try {
                                PackageReceiveResponse packageReceiveResponse = ((PackageReceiveResponse) object);
                                packageReceiveBean = packageReceiveResponse.data;
                                if (packageReceiveBean != null) {
                                    // A receiveStatus of 0 shows the gray image with a running
                                    // wave. Any other value shows the default image, hides and
                                    // cancels the wave, and runs doAnim on the image.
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

                                }
                                txt_package_label.setVisibility(VISIBLE);
                                // The label is "x" followed by doubleNum, so a doubleNum of 2
                                // shows "x2".
                                txt_package_label.setText("x" + packageReceiveBean.doubleNum);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object errorData) {
                        // The server message is toasted only when it is non-empty. A failure
                        // leaves the area visible.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(getContext(), msg);
                        }
                    }

                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                        return params;
                    }
                });
            } else {
                setPackageVisiable(false);
            }
        } else {
            setPackageVisiable(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored. Width is the screen width, and height is top
        // padding plus candidate height, so padding 8 and candidates 120 give exactly 128 px.
        Environment env = Environment.getInstance();
        int width = env.getScreenWidth();
        int height = getPaddingTop() + env.getHeightForCandidates();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * If the switch icon is selected, setJianPanIconStatus(true) sets it to unselected (!true), so
     * every tap first clears that selection.
     */
    private void resetSwitchKeyboardStatus() {
        boolean switchStatus = ivJianPanSwitch.isSelected();
        Logger.i("JackZhu", "switchkeyboard status is :" + switchStatus);
        if (switchStatus)
            setJianPanIconStatus(true);
    }

    @Override
    public void onClick(View v) {
        resetSwitchKeyboardStatus();
        int id = v.getId();
        if (id == R.id.clickSettingLayout) {
            // While KeyBoardContext reports a pending switch to another mode, the tap is dropped
            // before the notifier or the count call is reached.
            if (KeyBoardContext.getInstance().isNeedToSwitchToOtherMode())
                return;
            if (mChoiceNotifier != null) {
                mChoiceNotifier.onKBSetting();
            }
            CountUtil.doClick(getContext(), 9, 49);
        } else if (id == R.id.clickCloseLayout) {
            if (_methodService != null) {
                _methodService.dismissPopOrHidenSelf();
            }
        } else if (id == R.id.clickJianPanLayout) {
            if (KeyBoardContext.getInstance().isNeedToSwitchToOtherMode())
                return;
            if (mChoiceNotifier != null) {
                mChoiceNotifier.onKBModeChange();
            }
        } else if (id == R.id.redPackageLayout) {
            // The dialog opens before the stats event is sent. Type and times are the receive
            // status and doubleNum as strings, or null values when no state has been fetched yet.
            clickRedPackage();
            HashMap<String, String> taskInfoData = new HashMap<>();
            ConfigUtils.getConfig();
            String num = null;
            String type = null;
            if (packageReceiveBean != null) {
                num = packageReceiveBean.doubleNum + "";
                type = packageReceiveBean.receiveStatus + "";
            }
            taskInfoData.put("type", type);
            taskInfoData.put("times", num);
            CountUtil.doClick(getContext(), 9, 917, taskInfoData);
            // block repeated taps until the delay has passed
            redPackageLayout.setEnabled(false);
            // The re-enable runnable is posted to the layout's own message queue, so it runs on
            // the UI thread after 1500 ms.
            redPackageLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    redPackageLayout.setEnabled(true);
                }
            }, 1500);
        }
    }

    /**
     * Builds a TaskInfo and a dialog anchored at redPackageLayout that carries the current package
     * state. If anything throws while building or showing it, the error is printed and the tap has
     * no visible effect.
     */
    public void clickRedPackage() {
        try {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.adPositionId = "key_super_coin_1";
            taskInfo.eventId = 10;
            KeyboardGoldDialog goldDialog = new KeyboardGoldDialog.Builder(getContext())
                    .setTaskInfo(taskInfo)
                    .setPackage(packageReceiveBean)
                    .setGoldTaskType(30)
                    .create(redPackageLayout);
            // The dialog is registered with EventBus only for as long as it is open. On dismiss it
            // is unregistered, and getPackageConfig reloads the state so the icon reflects the
            // result.
            EventBus.getDefault().register(goldDialog);
            goldDialog.setOnDismissListener(dialog -> {
                getPackageConfig(true);
                EventBus.getDefault().unregister(goldDialog);
            });
            // The full-screen height change runs only when both the service and its expression
            // service are set.
            if (_methodService != null && _methodService.expressionService != null)
                _methodService.expressionService.changeFullScreenHeight();
            goldDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void refreshExpressIcon() {

    }

    /**
     * The value is inverted: true makes the icon unselected and false makes it selected.
     */
    public void setJianPanIconStatus(boolean showCheice) {
        ivJianPanSwitch.setSelected(!showCheice);
    }

    public void setSettingStatus(boolean showSetting) {
        ivKBSetting.setSelected(showSetting);
    }

    /**
     * Controls the outer redPackageLayout, which is separate from red_package toggled by
     * setPackageVisiable. Before initControl this call does nothing.
     */
    public void setRedPackageVisible(int status) {
        if (redPackageLayout != null) {
            redPackageLayout.setVisibility(status);
        }
    }


}
