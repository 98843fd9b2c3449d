/*
 * Builds its own child views in code: an expression button on the left, a horizontally scrolling
 * row of word TextViews in the middle and an expand arrow on the right. WordAdapter holds the
 * shown candidates. updateWord replaces them and puts the core's cloud word second, insertWord
 * appends new ones without duplicates, and bindWords rebuilds every word view from the list each
 * time. Taps on words go through onWordClick, which picks the index and type handed to
 * OnCadidateItemClick from the clipboard and follow-up flags. selectPos, reset to 0 on each
 * update, marks the highlighted word that getResult and the tracker read.
 */
package com.qualavel.client.pinyin.widiget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.pinyincore.JavaCandidateData;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.imcore.IMCoreInputSdk;

import java.util.ArrayList;
import java.util.List;

import common.support.utils.DisplayUtil;

/**
 * The candidate bar: one row of candidate words (the cloud word, when there is one, in front),
 * an arrow that opens all candidates and the expression switch. A tap on a word hands it to the
 * keyboard service.
 */
public class CandidateContainerV2 extends LinearLayout {

    /**
     * Callbacks from the bar to the keyboard service; this class itself calls only onItemClick and
     * onItemClickForCount.
     */
    public interface OnCadidateItemClick {
        void onItemClick(int wordIndex, String inputString, int inputType, int srcDictId);

        void onItemClickForCount(int wordIndex, JavaCandidateData javaCandidate);

        void onClearThinkWord();

        void onScrollBottomLoadMore();

        void onChangeFocusCandidate(int index);
    }

    public interface OnCandiateExpand {
        void onExpand();
    }

    public interface OnExpressShow {
        void onExpressShow();
    }

    /** The words shown and the views for them. */
    public static class WordAdapter {
        /**
         * getData hands out this list and the container changes it in place, so callers see
         * updates directly.
         */
        private final List<JavaCandidateData> data = new ArrayList<>();
        /**
         * Set true by updateWord when a shown word is an intelligent correction; cleared by
         * clearData.
         */
        private boolean hasCorrect;

        public List<JavaCandidateData> getData() {
            return data;
        }

        public boolean isHasCorrect() {
            return hasCorrect;
        }

        public void setHasCorrect(boolean hasCorrect) {
            this.hasCorrect = hasCorrect;
        }
    }

    public WordAdapter wordAdapter = new WordAdapter();
    /** The word space commits. */
    public int selectPos = 0;
    /** The bar shows the clipboard text. */
    public boolean isClipbroadData;
    /**
     * True while the bar shows follow-up words; those are committed by text with index -1.
     */
    private boolean isThinks;
    private LinearLayout wordRow;
    private TextView expandView;
    private TextView expressView;
    private OnCadidateItemClick onCadidateItemClick;
    private OnCandiateExpand onCandiateExpand;
    private OnExpressShow onExpressShow;

    public CandidateContainerV2(Context context) {
        super(context);
    }

    public CandidateContainerV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes any previous children first, so calling it again rebuilds the bar; bindWords calls
     * it when the row does not exist yet.
     */
    public void initControl() {
        removeAllViews();
        setOrientation(HORIZONTAL);
        expressView = new TextView(getContext());
        expressView.setText("☺");
        expressView.setGravity(Gravity.CENTER);
        expressView.setOnClickListener(v -> {
            if (onExpressShow != null) {
                onExpressShow.onExpressShow();
            }
        });
        // The side buttons are 40dp wide; the scroll view takes the rest of the width through a
        // width of 0 and a weight of 1.
        addView(expressView, new LayoutParams(DisplayUtil.dip2px(getContext(), 40), LayoutParams.MATCH_PARENT));
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.setHorizontalScrollBarEnabled(false);
        wordRow = new LinearLayout(getContext());
        wordRow.setOrientation(HORIZONTAL);
        scroll.addView(wordRow, new HorizontalScrollView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroll, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        expandView = new TextView(getContext());
        expandView.setText("∨");
        expandView.setGravity(Gravity.CENTER);
        expandView.setOnClickListener(v -> {
            if (onCandiateExpand != null) {
                onCandiateExpand.onExpand();
            }
        });
        addView(expandView, new LayoutParams(DisplayUtil.dip2px(getContext(), 40), LayoutParams.MATCH_PARENT));
    }

    public void setOnCadidateItemClick(OnCadidateItemClick l) {
        onCadidateItemClick = l;
    }

    public void setOnCandiateExpand(OnCandiateExpand l) {
        onCandiateExpand = l;
    }

    public void setOnExpressShow(OnExpressShow l) {
        onExpressShow = l;
    }

    public WordAdapter getAdapter() {
        return wordAdapter;
    }

    /**
     * Shows the candidates of the keyboard's answer; isThinks marks follow-up words.
     */
    public void updateWord(InputCandidate inputCandidate, boolean isThinks) {
        this.isThinks = isThinks;
        isClipbroadData = false;
        selectPos = 0;
        List<JavaCandidateData> list = new ArrayList<>();
        if (inputCandidate != null && inputCandidate.dataList != null) {
            list.addAll(inputCandidate.dataList);
        }
        // Follow-up lists never get the cloud word.
        JavaCandidateData cloud = isThinks ? null : IMCoreInputSdk.getInstance().getCloudWord();
        // Skipped when a word with the same text is already listed. Math.min keeps the insert
        // index valid: size 0 gives index 0, and size 3 gives 1.
        if (cloud != null && !contains(list, cloud.m_text)) {
            // The cloud word goes second, after the best local word.
            list.add(Math.min(1, list.size()), cloud);
        }
        wordAdapter.getData().clear();
        wordAdapter.getData().addAll(list);
        // hasCorrect is set when any word in the new list is marked as an intelligent correction.
        for (JavaCandidateData d : list) {
            if (d.m_isIntelligentCorrect) {
                wordAdapter.setHasCorrect(true);
            }
        }
        bindWords();
    }

    /** More candidates were read into the list from position oldSize on. */
    public void insertWord(InputCandidate inputCandidate, boolean isThinks, int oldSize, int posStart) {
        if (inputCandidate == null || inputCandidate.dataList == null) {
            return;
        }
        // Only entries from oldSize on are new; text already in the bar is skipped, so a cloud
        // word the core later returns is not added twice.
        for (int i = oldSize; i < inputCandidate.dataList.size(); i++) {
            JavaCandidateData d = inputCandidate.dataList.get(i);
            if (!contains(wordAdapter.getData(), d.m_text)) {
                wordAdapter.getData().add(d);
            }
        }
        bindWords();
    }

    /**
     * Uses TextUtils.equals, so a null text matches a null text; null entries are skipped.
     */
    private static boolean contains(List<JavaCandidateData> list, String text) {
        for (JavaCandidateData d : list) {
            if (d != null && TextUtils.equals(d.m_text, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds every word view from the list on each call; each view's tag holds its candidate
     * data.
     */
    private void bindWords() {
        if (wordRow == null) {
            initControl();
        }
        wordRow.removeAllViews();
        int pad = DisplayUtil.dip2px(getContext(), 10);
        List<JavaCandidateData> data = wordAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            final JavaCandidateData d = data.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(d.m_text);
            tv.setTag(d);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, 0, pad, 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // Only the word at selectPos gets the highlight color.
            tv.setTextColor(i == selectPos ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0x33, 0x33, 0x33));
            // Each view captures its own list index at bind time and reports it on tap.
            tv.setOnClickListener(v -> onWordClick(position));
            wordRow.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** The word views, in order. */
    public List<TextView> getWordViews() {
        // The cast holds because bindWords only adds TextViews to the row.
        List<TextView> views = new ArrayList<>();
        if (wordRow != null) {
            for (int i = 0; i < wordRow.getChildCount(); i++) {
                views.add((TextView) wordRow.getChildAt(i));
            }
        }
        return views;
    }

    /**
     * A tap on word position: cloud words (type 15) and clipboard text are committed as they are,
     * the others by the core's index.
     */
    public void onWordClick(int position) {
        List<JavaCandidateData> data = wordAdapter.getData();
        // With no listener or a position out of range, the tap ends without any callback.
        if (onCadidateItemClick == null || position < 0 || position >= data.size()) {
            return;
        }
        JavaCandidateData d = data.get(position);
        // The count callback runs before the commit on every path.
        onCadidateItemClick.onItemClickForCount(position, d);
        if (isClipbroadData) {
            // Clipboard text is committed by text with index -1, type 0 and dictionary -1.
            onCadidateItemClick.onItemClick(-1, d.m_text, 0, -1);
        } else if (isThinks) {
            onCadidateItemClick.onItemClick(-1, d.m_text, d.m_type, d.m_srcDictId);
        } else if (d.m_type == 15) {
            onCadidateItemClick.onItemClick(position, d.m_text, 15, d.m_srcDictId);
        } else {
            // A negative core index falls back to the bar position, e.g. m_index -1 at position 2
            // sends 2.
            onCadidateItemClick.onItemClick(d.m_index < 0 ? position : d.m_index, d.m_text, d.m_type, d.m_srcDictId);
        }
    }

    public void clearData() {
        wordAdapter.getData().clear();
        wordAdapter.setHasCorrect(false);
        selectPos = 0;
        isClipbroadData = false;
        isThinks = false;
        if (wordRow != null) {
            wordRow.removeAllViews();
        }
    }

    /** Position of the word space would commit, or -1 when the bar is empty. */
    public int getWrodPosition() {
        return wordAdapter.getData().isEmpty() ? -1 : selectPos;
    }

    /** The word space would commit. */
    public String getResult() {
        List<JavaCandidateData> data = wordAdapter.getData();
        // A selectPos out of range yields an empty string.
        if (selectPos >= 0 && selectPos < data.size()) {
            return data.get(selectPos).m_text;
        }
        return "";
    }

    public boolean isRepeatWord(String word) {
        // An empty or null word is never a repeat.
        return !TextUtils.isEmpty(word) && contains(wordAdapter.getData(), word);
    }

    public boolean isThinksData() {
        return isThinks;
    }

    /**
     * Marks whether the bar now shows follow-up words.
     */
    public void needClearThinkData(boolean thinks) {
        isThinks = thinks;
    }

    /** The first words shown, joined with |, for the input log. */
    public String getLogCandidateContent() {
        StringBuilder sb = new StringBuilder();
        List<JavaCandidateData> data = wordAdapter.getData();
        // At most five words are joined, e.g. words a, b and c give "a|b|c".
        for (int i = 0; i < data.size() && i < 5; i++) {
            if (i > 0) {
                sb.append('|');
            }
            sb.append(data.get(i).m_text);
        }
        return sb.toString();
    }

    /** Type, source id, dictionary and length of the selected word, for tracking. */
    public List<String> getTrackerCandidateTypeAndSourceId() {
        List<String> out = new ArrayList<>();
        List<JavaCandidateData> data = wordAdapter.getData();
        // Empty when selectPos is out of range; otherwise four entries in this order, where a null
        // name becomes empty and null text gives length 0.
        if (selectPos >= 0 && selectPos < data.size()) {
            JavaCandidateData d = data.get(selectPos);
            out.add(String.valueOf(d.m_type));
            out.add(String.valueOf(d.m_srcDictId));
            out.add(d.m_srcDictName == null ? "" : d.m_srcDictName);
            out.add(String.valueOf(d.m_text == null ? 0 : d.m_text.length()));
        }
        return out;
    }

    /**
     * Only ever shows the expression button; nothing in this class hides it.
     */
    public void refreshExpressIcon() {
        if (expressView != null) {
            expressView.setVisibility(VISIBLE);
        }
    }

    /**
     * Rebuilds the word views so they reflect the current list and selectPos.
     */
    public void refreshSettingConfig() {
        bindWords();
    }
}
