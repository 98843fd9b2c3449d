/*
 * Fetches memes for the keyboard strip from EmotionApi and hands them to EmotionContract.View,
 * keeping one page counter for the hot list and another for the typed word. Each load snapshots
 * the current generation (and, for words, the word) before the request. The callback compares
 * these on return and silently drops answers that no longer match. A next page increments its
 * counter before asking and decrements it on an empty or failed answer. The first page of the hot
 * list is also passed to ExpressionUtily.saveEmotionCashList.
 */
package com.fennetec.presenter.keyboard;

import com.fennetec.modle.api.EmotionApi;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionResponse;
import com.fennetec.utily.ExpressionUtily;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * Loads the expression strip's memes page by page: the hot list, or the memes of a typed word.
 * Answers of a request made before cleanData (or before the word changed) are dropped.
 */
public class EmotionPresenter {

    private static final String TAG = "EmotionPresenter";
    /** Items of the collapsed strip and of one page of the expanded grid. */
    private static final int SIZE_STRIP = 16;
    private static final int SIZE_PAGE = 40;
    /**
     * Values sent as refreshType: 1 for any first page and 2 for a next page. The contract's value
     * 4 is never sent from this class.
     */
    private static final int TYPE_NEW = 1;
    private static final int TYPE_NEXT_PAGE = 2;

    private final EmotionContract.View view;
    private final EmotionApi api;
    /**
     * Separate next-page counters, so paging the word list does not disturb the hot-list position.
     * cleanData resets both to 1.
     */
    private int listPage = 1;
    private int wordPage = 1;
    private String word = "";
    /** Bumped by cleanData and by a new word, so late answers are told apart. */
    private int generation;

    public EmotionPresenter(EmotionContract.View view, EmotionApi api) {
        this.view = view;
        this.api = api;
    }

    /**
     * First page of the hot list (expanded: a full page).
     */
    public void getEmotions(boolean isExpanded) {
        // Starts over at page 1 with isLearn true and upDown false, so the View replaces its list.
        listPage = 1;
        loadList(isExpanded, true, false);
    }

    /**
     * Same as the expanded form of getEmotions: page 1 with the full page size of 40.
     */
    public void pullDownEmotions() {
        listPage = 1;
        loadList(true, true, false);
    }

    public void upDownEmotions() {
        // Advances before asking, so the request takes the new number. For example, at listPage 3
        // this asks for page 4; an empty answer steps back to 3, so the next call asks for page 4
        // again.
        listPage++;
        loadList(true, false, true);
    }

    /**
     * First page of the memes of word.
     */
    public void getWordEmotions(String word, boolean isExpanded) {
        // Only a different word starts a new generation, so repeating the same word keeps answers
        // already on the way. A null word always counts as different, because the stored word is
        // never null.
        if (!this.word.equals(word)) {
            generation++;
        }
        this.word = word == null ? "" : word;
        wordPage = 1;
        loadWord(isExpanded, true, false);
    }

    /**
     * Unlike getWordEmotions, this does not bump generation. A success for an older word is still
     * dropped by the word check in loadWord's onSuccess.
     */
    public void pullDownWordEmotion(String word) {
        this.word = word == null ? "" : word;
        wordPage = 1;
        loadWord(true, true, false);
    }

    public void upDownWordEmotion(String word) {
        this.word = word == null ? "" : word;
        wordPage++;
        loadWord(true, false, true);
    }

    private void loadList(final boolean expanded, final boolean isLearn, final boolean upDown) {
        // Snapshots taken before the call, so the callback can tell whether cleanData or a new
        // word came in between.
        final int gen = generation;
        final int page = listPage;
        // Expanded asks for 40 items, the collapsed strip for 16.
        api.getEmotions(page, expanded ? SIZE_PAGE : SIZE_STRIP, new EmotionApi.EmotionCallback() {
            @Override
            public void onSuccess(EmotionResponse response) {
                if (gen != generation) {
                    return;
                }
                // A null response and a null or empty list are treated alike.
                List<EmotionBean> list = response == null ? null : response.getData();
                if (list == null || list.isEmpty()) {
                    if (upDown) {
                        listPage--;
                    }
                    // Error 1 (no further page) for a next page, 0 (nothing found) for a first
                    // page.
                    view.showEmpty(false, upDown ? 1 : 0, isLearn, upDown);
                    return;
                }
                // Only the first page of the hot list is handed to saveEmotionCashList; later
                // pages and word results are not.
                if (page == 1) {
                    ExpressionUtily.getInstance().saveEmotionCashList(BaseApp.getContext(), list);
                }
                view.showEmotion(list, expanded, isLearn, upDown, upDown ? TYPE_NEXT_PAGE : TYPE_NEW);
            }

            @Override
            public void onFail(int code, String msg) {
                // Stale failures are dropped too, so they do not step back a counter that a newer
                // request set.
                if (gen != generation) {
                    return;
                }
                if (upDown) {
                    listPage--;
                }
                Logger.i(TAG, "emotion list failed: " + code + " " + msg);
                // Error 2 marks a failed request, whichever page it was.
                view.showEmpty(false, 2, isLearn, upDown);
            }
        });
    }

    private void loadWord(final boolean expanded, final boolean isLearn, final boolean upDown) {
        final int gen = generation;
        // Captured so the callback can tell that the word changed even without a generation bump,
        // as after pullDownWordEmotion.
        final String forWord = word;
        api.getWordEmotions(forWord, wordPage, expanded ? SIZE_PAGE : SIZE_STRIP, new EmotionApi.EmotionCallback() {
            @Override
            public void onSuccess(EmotionResponse response) {
                // Two checks: the generation, and the exact word the request was made for.
                if (gen != generation || !forWord.equals(word)) {
                    return;
                }
                List<EmotionBean> list = response == null ? null : response.getData();
                if (list == null || list.isEmpty()) {
                    if (upDown) {
                        wordPage--;
                    }
                    view.showEmpty(true, upDown ? 1 : 0, isLearn, upDown);
                    return;
                }
                view.showEmotion(list, expanded, isLearn, upDown, upDown ? TYPE_NEXT_PAGE : TYPE_NEW);
            }

            @Override
            public void onFail(int code, String msg) {
                // Only the generation is checked here, not the word.
                if (gen != generation) {
                    return;
                }
                if (upDown) {
                    wordPage--;
                }
                Logger.i(TAG, "word emotion failed: " + code + " " + msg);
                view.showEmpty(true, 2, isLearn, upDown);
            }
        });
    }

    /**
     * Reports an action of the strip (eventId) with its type.
     */
    public void handleBI(int eventId, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        // Reports through CountUtil with the same fixed first value, 53, that postEmotion also
        // uses.
        CountUtil.doClick(BaseApp.getContext(), 53, eventId, map);
    }

    public void recordUsedEmotion(String imgId, String type) {
        // Passes straight to the api; nothing is shown on the View.
        api.recordUsedEmotion(imgId, type);
    }

    /**
     * Reports the meme picked at position.
     */
    public void postEmotion(EmotionBean bean, int position) {
        HashMap<String, String> map = new HashMap<>();
        // A null bean is reported with an empty imgId rather than failing. The word sent is the
        // last word set, which is empty after cleanData.
        map.put("imgId", bean == null ? "" : bean.getImgId());
        map.put("position", String.valueOf(position));
        map.put("word", word);
        CountUtil.doClick(BaseApp.getContext(), 53, 449, map);
    }

    public void cleanData() {
        // Bumping generation makes every request still in flight drop its answer, whether success
        // or failure.
        generation++;
        listPage = 1;
        wordPage = 1;
        word = "";
    }
}
