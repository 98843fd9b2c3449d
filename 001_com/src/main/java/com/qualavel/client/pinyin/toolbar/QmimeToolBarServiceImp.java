/*
 * Implements the same toolbar service interface over a QMIMEToolBarContainer that
 * CandidateViewManager creates with argument 1. Unlike the pure variant, initToolBar creates a new
 * container on every call and replaces the field. Every other method null-checks the field and
 * forwards to the container, and getIvEmotionView exposes the container's ivEmotion field
 * directly. Before initToolBar runs, queries return null, 0 or false, and setters do nothing.
 */
package com.qualavel.client.pinyin.toolbar;

import android.view.View;
import android.widget.ImageView;

import com.qualavel.client.pinyin.CandidateViewManager;
import com.qualavel.client.pinyin.ChoiceNotifier;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.data.UploadTaskInfoData;

import common.support.model.KeyboardTaskBean;

public class QmimeToolBarServiceImp implements QmimeToolBarServiceInterface {
    QMIMEToolBarContainer qmimeToolBarContainer;

    @Override
    public View initToolBar(PinyinIME PinyinIME, ChoiceNotifier mChoiceNotifier) {
        // The cast throws ClassCastException if createCandidateView returns any other view type
        // for argument 1. The earlier container is simply dropped from this field.
        qmimeToolBarContainer = (QMIMEToolBarContainer) CandidateViewManager.getInstance().createCandidateView(PinyinIME.getLayoutInflater(), 1);
        qmimeToolBarContainer.initControl();
        qmimeToolBarContainer.setInputMethodService(PinyinIME);
        qmimeToolBarContainer.setClickLisenter(mChoiceNotifier);
        return qmimeToolBarContainer;
    }

    @Override
    public ImageView getIvEmotionView() {
        if (qmimeToolBarContainer != null){
            return qmimeToolBarContainer.ivEmotion;
        }
        return null;
    }

    @Override
    public void initConfig() {
        if (qmimeToolBarContainer != null) {
            // initConfig forwards to showCpcLimitCash, not to a method of the same name.
            qmimeToolBarContainer.showCpcLimitCash();
        }
    }

    @Override
    public void setIconState(KeyboardTaskBean.TaskInfo downSlidingTask) {
        if (qmimeToolBarContainer != null) {
            qmimeToolBarContainer.setIconState(downSlidingTask);
        }
    }

    @Override
    public void setSettingStatus(boolean installed) {
        if (qmimeToolBarContainer != null)
            qmimeToolBarContainer.setSettingStatus(installed);
    }

    @Override
    public void setJianPanIconStatus(boolean installed) {
        if (qmimeToolBarContainer != null)
            qmimeToolBarContainer.setJianPanIconStatus(installed);
    }

    @Override
    public void setEmotionIconStatus(boolean installed) {
        if (qmimeToolBarContainer != null)
            qmimeToolBarContainer.setEmotionIconStatus(installed);
    }

    @Override
    public void setIvEmotionVisibility(int visible) {
        // Sets visibility on the container's ivEmotion field directly, guarded only by the
        // container null check.
        if (qmimeToolBarContainer != null)
            qmimeToolBarContainer.ivEmotion.setVisibility(visible);
    }

    @Override
    public void setCashMenuVisible(int status) {
        if (qmimeToolBarContainer != null) {
            // setCashMenuVisible forwards to setCashMenuStatus with the same int visibility value.
            qmimeToolBarContainer.setCashMenuStatus(status);
        }
    }

    @Override
    public void setToolBarVisibility(int status) {
        // Unlike the pure variant, a visibility change here does not refresh the express icon.
        if (qmimeToolBarContainer != null)
            qmimeToolBarContainer.setVisibility(status);
    }

    @Override
    public void setCollectEmotionStatus(boolean status) {
        if (qmimeToolBarContainer != null)
            qmimeToolBarContainer.setCollectEmotionStatus(status);
    }

    @Override
    public int getHeight() {
        if (qmimeToolBarContainer != null) {
            // View.getHeight is 0 until the container has been laid out, so an early call also
            // returns 0.
            return qmimeToolBarContainer.getHeight();
        }
        return 0;
    }

    @Override
    public void getPackageConfig(boolean isChange) {
        if (qmimeToolBarContainer != null) {
            qmimeToolBarContainer.getPackageConfig(isChange);
        }
    }

    @Override
    public UploadTaskInfoData getTaskClickCount() {
        if (qmimeToolBarContainer != null) {
            // Returns the container's click counts, or null when no container has been created.
            return qmimeToolBarContainer.getTaskClickCount();
        }
        return null;
    }

    @Override
    public boolean isToolBarVisibility() {
        if (qmimeToolBarContainer != null) {
            // Only VISIBLE counts, so INVISIBLE and GONE both return false.
            return qmimeToolBarContainer.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    @Override
    public void setSearchIronState(boolean select) {
        if (qmimeToolBarContainer != null) {
            qmimeToolBarContainer.setSearchIronState(select);
        }
    }

    @Override
    public void dismissEmojiPopupWindow() {
        if (qmimeToolBarContainer != null) {
            qmimeToolBarContainer.dismissEmojiPopupWindow();
        }
    }

    @Override
    public void saveTaskClickCountData() {
        if (qmimeToolBarContainer != null) {
            qmimeToolBarContainer.saveTaskClickCountData();
        }
    }

    @Override
    public void onShow() {
        if (qmimeToolBarContainer != null) {
            qmimeToolBarContainer.onShow();
        }
    }

    @Override
    public void setRedPackageVisible(int status) {
        if (qmimeToolBarContainer != null) {
            qmimeToolBarContainer.setRedPackageVisible(status);
        }
    }

    @Override
    public void refreshExpressSwitch() {
        if (qmimeToolBarContainer != null) {
            // refreshExpressSwitch forwards to the container's refreshExpressIcon.
            qmimeToolBarContainer.refreshExpressIcon();
        }
    }
}
