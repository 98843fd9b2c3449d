/*
 * Implements the toolbar service interface over a single QMIMEPureToolBarContainer that is
 * inflated once and then reused. initToolBar must come first, because until it runs, every other
 * method either does nothing or returns its default of 0, false or null. Several interface methods
 * have empty bodies, and getIvEmotionView and getTaskClickCount always return null.
 */
package com.qualavel.client.pinyin.toolbar;

import android.view.View;
import android.widget.ImageView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.ChoiceNotifier;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.data.UploadTaskInfoData;

import common.support.model.KeyboardTaskBean;

public class QmimePureToolBarServiceImp implements QmimeToolBarServiceInterface {
    QMIMEPureToolBarContainer qmimePureToolBarContainer;

    @Override
    public View initToolBar(PinyinIME methodService, ChoiceNotifier mChoiceNotifier) {
        // The container is inflated with no parent only on the first call. Later calls reuse it
        // but rerun initControl, which replaces its WaveHelper, and rebind the service and
        // notifier, so the latest arguments take effect.
        if (qmimePureToolBarContainer == null) {
            qmimePureToolBarContainer = (QMIMEPureToolBarContainer) methodService.getLayoutInflater().inflate(R.layout.qmime_pure_toolbar_container, null);
        }
        qmimePureToolBarContainer.initControl();
        qmimePureToolBarContainer.setInputMethodService(methodService);
        qmimePureToolBarContainer.setClickLisenter(mChoiceNotifier);
        return qmimePureToolBarContainer;
    }

    @Override
    public void initConfig() {
        if (qmimePureToolBarContainer != null) {
            // Forwards to refreshExpressIcon rather than to the container's own initConfig.
            qmimePureToolBarContainer.refreshExpressIcon();
        }
    }

    @Override
    public ImageView getIvEmotionView() {
        return null;
    }

    @Override
    public void setIconState(KeyboardTaskBean.TaskInfo downSlidingTask) {

    }

    @Override
    public void setSettingStatus(boolean installed) {
        if (qmimePureToolBarContainer != null)
            qmimePureToolBarContainer.setSettingStatus(installed);
    }

    @Override
    public void setJianPanIconStatus(boolean installed) {
        if (qmimePureToolBarContainer != null)
            qmimePureToolBarContainer.setJianPanIconStatus(installed);
    }

    @Override
    public void setEmotionIconStatus(boolean installed) {

    }

    @Override
    public void setIvEmotionVisibility(int status) {

    }

    @Override
    public void setCashMenuVisible(int status) {

    }

    @Override
    public void setToolBarVisibility(int status) {
        if (qmimePureToolBarContainer != null) {
            qmimePureToolBarContainer.setVisibility(status);
            // Each visibility change is followed by refreshExpressIcon.
            qmimePureToolBarContainer.refreshExpressIcon();
        }
    }

    @Override
    public void setCollectEmotionStatus(boolean status) {

    }

    @Override
    public int getHeight() {
        if (qmimePureToolBarContainer != null) {
            // View.getHeight is 0 until the container has been laid out, so an early call also
            // returns 0.
            return qmimePureToolBarContainer.getHeight();
        }
        return 0;
    }

    @Override
    public void getPackageConfig(boolean isChange) {
        if (qmimePureToolBarContainer != null) {
            qmimePureToolBarContainer.getPackageConfig(isChange);
        }
    }

    @Override
    public UploadTaskInfoData getTaskClickCount() {
        return null;
    }

    @Override
    public boolean isToolBarVisibility() {
        if (qmimePureToolBarContainer != null) {
            // Only VISIBLE counts, so INVISIBLE and GONE both return false.
            return qmimePureToolBarContainer.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    @Override
    public void setSearchIronState(boolean select) {

    }

    @Override
    public void setRedPackageVisible(int status) {
        if (qmimePureToolBarContainer != null) {
            qmimePureToolBarContainer.setRedPackageVisible(status);
        }
    }

    @Override
    public void refreshExpressSwitch() {
        if (qmimePureToolBarContainer != null) {
            qmimePureToolBarContainer.refreshExpressIcon();
        }
    }

    @Override
    public void dismissEmojiPopupWindow() {

    }

    @Override
    public void saveTaskClickCountData() {

    }

    @Override
    public void onShow() {

    }
}
