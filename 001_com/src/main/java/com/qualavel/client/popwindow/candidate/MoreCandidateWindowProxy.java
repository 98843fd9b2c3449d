/*
 * Builds the all-candidates popup in code and binds candidate data to it. One shared instance is
 * handed out by getCandidateWindowProxy. buildWindow closes any open window, makes a new view tree
 * and PopupWindow, then bind() fills the composing text, the syllable row and a four-column grid
 * from an InputCandidate. Taps go back through the LMoreCandidateAction stored at build time.
 * updateDataAfterDelete re-runs bind on the existing views, so buildWindow must come before any
 * update or show.
 */
package com.qualavel.client.popwindow.candidate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lib.pinyincore.JavaCandidateData;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;

import java.util.ArrayList;
import java.util.List;

import common.support.utils.DisplayUtil;
import common.support.utils.Logger;

/**
 * The all-candidates window: the composing text with fold and delete buttons on top, the
 * syllables (9-key) and the candidates in rows of four below, covering the keyboard.
 */
public class MoreCandidateWindowProxy implements ICandidateWindow {
    private static final String TAG = "MoreCandidateWindow";
    private static final int COLUMNS = 4;
    /**
     * Single instance made on first request; synchronized creation keeps it single even with
     * concurrent first calls.
     */
    private static MoreCandidateWindowProxy proxy;

    /**
     * These views are replaced on every buildWindow and stay null until the first one.
     */
    private PopupWindow window;
    private Context context;
    private LMoreCandidateAction action;
    private TextView composingView;
    private LinearLayout syllableRow;
    private LinearLayout grid;
    /**
     * Candidates of the last bind, in display order; a grid cell's index is its position here.
     */
    private final List<JavaCandidateData> words = new ArrayList<>();

    public static synchronized ICandidateWindow getCandidateWindowProxy() {
        if (proxy == null) {
            proxy = new MoreCandidateWindowProxy();
        }
        return proxy;
    }

    @Override
    public void buildWindow(Context context, String composing, InputCandidate candidate, LMoreCandidateAction action,
                            int width, int height, boolean isEnglish, boolean isHaveCorrect) {
        // An open window from an earlier build is closed before its views are dropped, so it does
        // not stay on screen without a reference.
        dismissWindow();
        this.context = context;
        this.action = action;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(0xF2, 0xF3, 0xF5));

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        composingView = text(context, composing, 16);
        composingView.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 gives the composing text all the width left by the delete and
        // fold buttons.
        top.addView(composingView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView delete = text(context, "⌫", 18);
        // The listener reads this.action at tap time, so it uses the action of the latest build.
        delete.setOnClickListener(v -> {
            if (this.action != null) {
                this.action.deleteSyllable();
            }
        });
        top.addView(delete);
        TextView fold = text(context, "∧", 18);
        fold.setOnClickListener(v -> {
            if (this.action != null) {
                this.action.flodView();
            }
        });
        top.addView(fold);
        root.addView(top);

        syllableRow = new LinearLayout(context);
        syllableRow.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(syllableRow);

        ScrollView scroll = new ScrollView(context);
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(grid);
        // Height 0 with weight 1 gives the scrolling grid whatever height the top bar and syllable
        // row leave.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        window = new PopupWindow(root, width, height);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        window.setClippingEnabled(false);
        bind(candidate, composing);
    }

    private TextView text(Context context, String s, int sp) {
        TextView tv = new TextView(context);
        int pad = DisplayUtil.dip2px(context, 10);
        tv.setPadding(pad, pad, pad, pad);
        // A null text shows as empty.
        tv.setText(s == null ? "" : s);
        tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return tv;
    }

    private void bind(InputCandidate candidate, String composing) {
        // Before the first build there are no views to fill.
        if (grid == null) {
            return;
        }
        composingView.setText(composing == null ? "" : composing);
        words.clear();
        // A null candidate or a null list leaves the grid or the row empty.
        if (candidate != null && candidate.dataList != null) {
            words.addAll(candidate.dataList);
        }
        syllableRow.removeAllViews();
        if (candidate != null && candidate.syllableList != null) {
            // Each syllable button reports its position and its text.
            for (int i = 0; i < candidate.syllableList.size(); i++) {
                final int index = i;
                final String value = candidate.syllableList.get(i);
                TextView tv = text(context, value, 14);
                tv.setOnClickListener(v -> {
                    if (action != null) {
                        action.syllableItemClick(index, value);
                    }
                });
                syllableRow.addView(tv);
            }
        }
        grid.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < words.size(); i++) {
            // A new row starts at every fourth word, so 10 words give rows of 4, 4 and 2. Equal
            // weights split each row evenly among its cells, so the two cells of the last row each
            // take half the width.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row);
            }
            final int index = i;
            final JavaCandidateData d = words.get(i);
            TextView tv = text(context, d.m_text, 18);
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(v -> {
                if (action != null) {
                    // The index reported is the word's position in the candidate list.
                    action.candidateWordItemClick(index, d);
                }
            });
            row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    @Override
    public void show(View anchor) {
        if (window == null || anchor == null) {
            return;
        }
        try {
            // Pinned to the bottom of anchor's window, over the keyboard; a failure to show is
            // only logged.
            window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            Logger.e(TAG, "show failed: " + e.getMessage());
        }
    }

    @Override
    public void dismissWindow() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    @Override
    public void updateDataAfterDelete(InputCandidate candidate, String composing) {
        // Rebinds on the existing views; the window keeps its place and size.
        bind(candidate, composing);
    }

    @Override
    public void updateSyllStr(String composing) {
        if (composingView != null) {
            // Only the composing line changes; the candidates stay.
            composingView.setText(composing);
        }
    }
}
