/*
 * Adapts the gold-coin panel view to GoldServiceInterface by forwarding each call to a
 * GoldCoinContainer. getGoldContainer must run first: it builds the container through
 * CandidateViewManager, initialises it and hands it the IME, and the other methods act on that
 * stored view. Before that call, each forwarding method does nothing and the queries return false
 * or 0. Calling getGoldContainer again replaces the stored container, so later calls reach only
 * the newest view.
 */
package com.qualavel.client.pinyin.gold;

import android.view.View;

import com.qualavel.client.pinyin.CandidateViewManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.guide.IGetThreeGoldEvent;
import com.qualavel.client.pinyin.guide.ILookGoldAmountEvent;
import com.qualavel.client.pinyin.widiget.spark.SparkButton;

public class GoldServiceImp implements GoldServiceInterface {

    /**
     * Set only by getGoldContainer and null until then, which the other methods check before
     * touching it.
     */
    private GoldCoinContainer goldRelayout;

    @Override
    public View getGoldContainer(PinyinIME context) {
        // View type 4 is cast to GoldCoinContainer; the cast throws ClassCastException if
        // CandidateViewManager returns a different view class.
        goldRelayout = (GoldCoinContainer)
                CandidateViewManager.getInstance().createCandidateView(context.getLayoutInflater(), 4);
        // initControl runs before the IME is attached; setIMEService then gives the container its
        // PinyinIME.
        goldRelayout.initControl();
        goldRelayout.setIMEService(context);
        return  goldRelayout;
    }

    @Override
    public void unRegisterEventBus() {
        if(goldRelayout != null){
            goldRelayout.unRegisterEventBus();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if(goldRelayout != null){
            goldRelayout.setVisibility(visibility);
        }
    }

    @Override
    public void giveTwoGold() {
        if(goldRelayout != null){
            goldRelayout.giveTwoGold();
        }
    }

    /**
     * False with no container; otherwise the container's own isShown result.
     */
    @Override
    public boolean isShown() {
        if(goldRelayout != null){
            return goldRelayout.isShown();
        }
        return false;
    }

    @Override
    public void displayRedPacket() {

    }

    @Override
    public void hideRedPacket() {
        if(goldRelayout != null){
            goldRelayout.hideRedPacket();
        }
    }

    @Override
    public void isShowFullGoldPopTip() {
        if(goldRelayout != null){
            goldRelayout.isShowFullGoldPopTip();
        }
    }

    @Override
    public void fullGold() {
        if(goldRelayout != null){
            goldRelayout.fullGold();
        }
    }

    @Override
    public void setCoinDoubleLabel() {
        if(goldRelayout != null){
            goldRelayout.setCoinDoubleLabel();
        }
    }

    @Override
    public void refreshGoldBoxStatus() {
        if(goldRelayout != null){
            goldRelayout.refreshGoldBoxStatus();
        }
    }

    @Override
    public void updateProgress() {
        if(goldRelayout != null){
            goldRelayout.updateProgress();
        }
    }

    @Override
    public void setGoldStatus(SparkButton sparkButton) {
        if(goldRelayout != null){
            goldRelayout.setGoldStatus(sparkButton);
        }
    }

    /**
     * Reads the container's public isShowLookGoldGuide field directly, so the flag lives on the
     * view and is lost when getGoldContainer replaces it.
     */
    @Override
    public boolean isShowLookGoldAmountGuide() {
        if(goldRelayout != null){
            return goldRelayout.isShowLookGoldGuide ;
        }
        return false;
    }

    /**
     * Writes the same field that isShowLookGoldAmountGuide reads; with no container the flag is
     * dropped and the getter keeps returning false.
     */
    @Override
    public void setLookGoldAmountGuideFlag(boolean flag) {
        if(goldRelayout != null){
            goldRelayout.isShowLookGoldGuide = flag;
        }
    }

    @Override
    public void showLookGoldGuide(ILookGoldAmountEvent event) {
        if(goldRelayout != null){
            goldRelayout.showLookGoldGuide(event);
        }
    }

    @Override
    public void showTaskView() {
        if(goldRelayout != null){
            goldRelayout.showTaskView();
        }
    }

    /**
     * Reads isShowGetThreeGoldGuide, paired with setShowGetThreeGuideFlag the same way as the
     * look-gold-amount flag pair.
     */
    @Override
    public boolean isShowGetThreeGuide() {
        if(goldRelayout != null){
            return goldRelayout.isShowGetThreeGoldGuide;
        }
        return false;
    }

    @Override
    public void setShowGetThreeGuideFlag(boolean flag) {
        if(goldRelayout != null){
            goldRelayout.isShowGetThreeGoldGuide = flag;
        }
    }

    @Override
    public void showGetThreeGoldGuide(IGetThreeGoldEvent event) {
        if(goldRelayout != null){
            goldRelayout.showGetThreeGoldGuide(event);
        }
    }

    /**
     * Forwards to isShowCoinProgress, which the interface notes as whether to show the progress
     * icon.
     */
    @Override
    public void isShowCoinProgressWidget(boolean isShow) {
        if(goldRelayout != null){
            goldRelayout.isShowCoinProgress(isShow);
        }
    }

    @Override
    public void isShowing(boolean isShowing) {
        if(goldRelayout != null){
            goldRelayout.isShowing(isShowing);
        }
    }

    /**
     * Returns 0 when no container exists, matching the EMPTY implementation's result.
     */
    @Override
    public long getInputCount() {
        return goldRelayout != null ? goldRelayout.getInputCount() : 0;
    }
}
