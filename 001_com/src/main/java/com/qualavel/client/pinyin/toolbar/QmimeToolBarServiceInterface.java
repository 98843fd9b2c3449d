/*
 * The contract PinyinIME uses to drive its toolbar without knowing the view class. It combines
 * access to the view (the toolbar view, emotion icon, height, visibility), setters for icon
 * states, server-driven parts (task icon, red packet config, cash menu) and persistence of the
 * task tap count.
 */
package com.qualavel.client.pinyin.toolbar;

import android.view.View;
import android.widget.ImageView;

import com.qualavel.client.pinyin.ChoiceNotifier;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.data.UploadTaskInfoData;

import common.support.model.KeyboardTaskBean;

/**
 * The keyboard toolbar above the candidates (settings pop, keyboard mode switch, emotion icon,
 * expression search, red packet, cash menu, task icon), as PinyinIME uses it. initToolBar builds
 * the view; the other calls act on that view.
 */
public interface QmimeToolBarServiceInterface {

    /**
     * Receives the service and the notifier that the toolbar's taps are handed to.
     */
    View initToolBar(PinyinIME pinyinIME, ChoiceNotifier mChoiceNotifier);

    ImageView getIvEmotionView();

    void initConfig();

    void setIconState(KeyboardTaskBean.TaskInfo downSlidingTask);

    void setSettingStatus(boolean installed);

    void setJianPanIconStatus(boolean installed);

    void setEmotionIconStatus(boolean installed);

    void setIvEmotionVisibility(int visible);

    void setCashMenuVisible(int status);

    void setToolBarVisibility(int status);

    void setCollectEmotionStatus(boolean status);

    /**
     * The toolbar's height; the interface is not a View, so this does not inherit View.getHeight.
     */
    int getHeight();

    void getPackageConfig(boolean isChange);

    UploadTaskInfoData getTaskClickCount();

    boolean isToolBarVisibility();

    void setSearchIronState(boolean select);

    void dismissEmojiPopupWindow();

    /**
     * Pairs with getTaskClickCount, which exposes the counter being saved.
     */
    void saveTaskClickCountData();

    void onShow();

    void setRedPackageVisible(int status);

    void refreshExpressSwitch();
}
