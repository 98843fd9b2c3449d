/*
 * Holds a little keyboard state: the last choice, whether the word-emotion strip is open and
 * whether an expression is shown. It forwards events to PinyinIME or InputMethodPopHelper.
 * onTextChange acts only after setWordEmotionOpenStatus has marked the strip open. resetInfo and
 * resetInfoOnWindowHidden return the flags to their starting values.
 */
package com.qualavel.client.pinyin;

import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

import com.qualavel.client.pinyin.helper.InputMethodPopHelper;
import com.qualavel.client.pinyin.helper.InputServiceHelper;

import common.support.share.bean.IMEExpressionData;
import common.support.utils.Logger;

/**
 * Passes keyboard events to the parts around the keys (toolbar pops, expression strip): a choice
 * was made, the text changed, settings or mode switch pressed, an expression to send.
 */
public class ChoiceNotifier {
    private static final String TAG = "ChoiceNotifier";
    private final PinyinIME mIme;
    private final Object mHost;
    /**
     * -1 means no choice since the last reset.
     */
    private int lastChoice = -1;
    private boolean wordEmotionOpen;
    private boolean showExpression;

    public ChoiceNotifier(PinyinIME ime, Object host) {
        mIme = ime;
        mHost = host;
    }

    public void onClickChoice(int choiceId) {
        lastChoice = choiceId;
    }

    public int getLastChoice() {
        return lastChoice;
    }

    /** The editor text changed: the expression strip looks for matching memes. */
    public void onTextChange() {
        // Does nothing unless PinyinIME has an expression service and the word-emotion strip was
        // marked open.
        if (mIme != null && mIme.expressionService != null && wordEmotionOpen) {
            mIme.notifyEmojiWidgetTextChange();
        }
    }

    public void resetInfo(boolean all) {
        lastChoice = -1;
        // A partial reset keeps showExpression; only a full reset clears it.
        if (all) {
            showExpression = false;
        }
    }

    public void resetInfoOnWindowHidden() {
        resetInfo(true);
        // Closing the strip here also stops onTextChange from notifying after the window hides.
        wordEmotionOpen = false;
    }

    public void setShowExpression() {
        showExpression = true;
    }

    public boolean isShowExpression() {
        return showExpression;
    }

    public void setWordEmotionOpenStatus(boolean open) {
        wordEmotionOpen = open;
    }

    public boolean isWordEmotionOpen() {
        return wordEmotionOpen;
    }

    public void showExpress() {
        if (mIme != null) {
            mIme.showSearchContainer();
        }
    }

    public void onKBSetting() {
        InputMethodPopHelper.getInstance().showOrDismissSettingPop();
    }

    public void onKBModeChange() {
        InputMethodPopHelper.getInstance().showKBModePop();
    }

    /**
     * Sends an expression: the text part (if any) is committed; the image goes through the chat
     * app's share flow, which the expression service starts.
     */
    public void accessiblityResult(boolean isSend, IMEExpressionData data, String content, int type) {
        if (mIme == null) {
            return;
        }
        InputConnection ic = mIme.getWrapperInputConnection();
        // The text goes in first, then the image; each part is skipped when it is empty or
        // missing, and nothing happens without an ime.
        if (ic != null && !TextUtils.isEmpty(content)) {
            InputServiceHelper.commitText(ic, content);
        }
        if (mIme.expressionService != null && data != null) {
            mIme.expressionService.sendExpression(mIme, data, type);
        }
        // Logs an empty name when no expression data came.
        Logger.d(TAG, "expression " + (data == null ? "" : data.imgName) + " type " + type);
    }
}
