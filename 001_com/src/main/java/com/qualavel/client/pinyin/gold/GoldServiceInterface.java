/*
 * Declares the operations the keyboard uses to drive the gold-coin panel: building its view,
 * showing guides and tips, updating progress, and reading flags and the input count. EMPTY is a
 * do-nothing implementation in which each query returns false or 0 and each command is ignored, so
 * callers can hold it in place of a real service without null checks. Its only state is a
 * placeholder view inflated once.
 */
package com.qualavel.client.pinyin.gold;

import android.view.View;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.guide.IGetThreeGoldEvent;
import com.qualavel.client.pinyin.guide.ILookGoldAmountEvent;
import com.qualavel.client.pinyin.widiget.spark.SparkButton;

public interface GoldServiceInterface {

    GoldServiceInterface EMPTY = new GoldServiceInterface() {

        // Cached so repeated getGoldContainer calls return one placeholder view rather than
        // inflating a new one each time; shared by every user of EMPTY, since EMPTY is a single
        // constant.
        private View glodView;

        @Override
        public View getGoldContainer(PinyinIME context) {
            if(glodView == null){
                // Inflated with a null parent, so the view is not attached anywhere and root
                // layout params from the XML are not applied until a caller adds it.
                glodView = context.getLayoutInflater().inflate(R.layout.layout_empty_view, null);
            }
            return glodView;
        }

        @Override
        public void unRegisterEventBus() {

        }

        @Override
        public void setVisibility(int visible) {

        }

        @Override
        public void giveTwoGold() {

        }

        @Override
        public boolean isShown() {
            return false;
        }

        @Override
        public void displayRedPacket() {

        }

        @Override
        public void hideRedPacket() {

        }

        @Override
        public void isShowFullGoldPopTip() {

        }

        @Override
        public void fullGold() {

        }

        @Override
        public void setCoinDoubleLabel() {

        }

        @Override
        public void refreshGoldBoxStatus() {

        }

        @Override
        public void updateProgress() {

        }

        @Override
        public void setGoldStatus(SparkButton sparkButton) {

        }

        @Override
        public boolean isShowLookGoldAmountGuide() {
            return false;
        }

        @Override
        public void setLookGoldAmountGuideFlag(boolean isFlag) {

        }

        @Override
        public void showLookGoldGuide(ILookGoldAmountEvent event) {
        }

        @Override
        public void showTaskView() {

        }

        @Override
        public boolean isShowGetThreeGuide() {
            return false;
        }

        @Override
        public void setShowGetThreeGuideFlag(boolean isFlag) {

        }

        @Override
        public void showGetThreeGoldGuide(IGetThreeGoldEvent event) {

        }

        @Override
        public void isShowCoinProgressWidget(boolean isShow) {
        }

        @Override
        public void isShowing(boolean isShowing) {

        }

        @Override
        public long getInputCount() {
            return 0;
        }
    };

    /**
     * Implementations return the panel's root view; GoldServiceImp also stores it so the remaining
     * methods can act on it.
     */
    View getGoldContainer(PinyinIME context);

    void unRegisterEventBus();

    void setVisibility(int visible);

    void giveTwoGold();

    boolean isShown();

    void displayRedPacket();

    void hideRedPacket();

    void isShowFullGoldPopTip();

    void fullGold();

    void setCoinDoubleLabel();
    
    void refreshGoldBoxStatus();

    void updateProgress();

    void setGoldStatus(SparkButton sparkButton);

    /**
     * Paired getters and setters for the look-gold-amount and get-three-gold guide flags; EMPTY
     * ignores the setters and reports false.
     */
    boolean isShowLookGoldAmountGuide();

    void setLookGoldAmountGuideFlag(boolean isFlag);

    void showLookGoldGuide(ILookGoldAmountEvent event);

    void showTaskView();

    boolean isShowGetThreeGuide();

    void setShowGetThreeGuideFlag(boolean isFlag);

    void showGetThreeGoldGuide(IGetThreeGoldEvent event);

    // 是否显示进度icon
    void isShowCoinProgressWidget(boolean isShow);

    void isShowing(boolean isShowing);

    /**
     * Count of input reported by the panel; 0 when no panel exists.
     */
    long getInputCount();
}
