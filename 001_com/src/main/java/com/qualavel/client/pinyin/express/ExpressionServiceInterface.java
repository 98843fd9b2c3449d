/*
 * Contract PinyinIME uses to drive the expression search. It builds the search bar once with
 * initExpressionContainer and later reads it back through getExpressionContainer. It switches
 * express mode on and off with setExpressMode and reads it with getExpressionModel. It lets
 * shouldSearchCorpus decide whether Enter searches, and passes a chosen meme with its type to
 * sendExpression.
 */
package com.qualavel.client.pinyin.express;

import android.view.View;

import com.qualavel.client.pinyin.PinyinIME;

import common.support.share.bean.IMEExpressionData;

/**
 * The keyboard's expression part as PinyinIME uses it: the expression search bar (the candidates
 * view), the search of memes for the typed text, and sending a meme into the chat as an image.
 */
public interface ExpressionServiceInterface {

    /**
     * Builds the search bar shown as the candidates view while express (search) mode is on.
     */
    View initExpressionContainer(PinyinIME pinyinIME);

    View getExpressionContainer();

    /**
     * Lets the keyboard window reach over the whole screen, for a pop shown over the keyboard.
     */
    void changeFullScreenHeight();

    /**
     * Whether Enter should search memes for the typed text (express mode with text typed).
     */
    boolean shouldSearchCorpus();

    void actionExpressSearch();

    boolean getExpressionModel();

    void setExpressMode(boolean isExpressMode);

    void setFirstShow();

    void hideInputView();

    void clearData();

    void hideContainerTrack(String type);

    /**
     * Sends the meme into the chat the keyboard types into, as an image.
     */
    void sendExpression(PinyinIME pinyinIME, IMEExpressionData data, int type);
}
