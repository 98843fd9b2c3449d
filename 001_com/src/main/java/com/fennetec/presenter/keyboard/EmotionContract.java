/*
 * Declares the two callbacks by which EmotionPresenter hands the expression strip either a page of
 * memes (showEmotion) or an empty or failed result (showEmpty).
 */
package com.fennetec.presenter.keyboard;

import com.fennetec.modle.bean.EmotionBean;

import java.util.List;

/**
 * The expression strip and what its presenter tells it.
 */
public interface EmotionContract {

    /**
     * EmotionPresenter passes isLearn true on a first page and upDown true on a next page, and the
     * refreshType it sends is only 1 or 2.
     */
    interface View {
        /**
         * @param list        the memes
         * @param loadingMore whether the list is expanded (more pages can follow)
         * @param isLearn     a refresh (first page) rather than a next page
         * @param upDown      append to the shown list rather than replace it
         * @param refreshType 1 new list (scroll to top), 2 next page, 4 show the last items
         */
        void showEmotion(List<EmotionBean> list, boolean loadingMore, boolean isLearn, boolean upDown, int refreshType);

        /**
         * @param isWord whether the empty answer was for a typed word
         * @param error  0 nothing found (told to the user), 1 no further page, 2 request failed
         */
        void showEmpty(boolean isWord, int error, boolean isLearn, boolean upDown);
    }
}
