/*
 * Single eagerly made instance that inflates the keyboard's strip views. Types 1 and 4 get a new
 * view on every call. Any other type shares one cached candidate bar, which is inflated again only
 * when the type changes or after resetViewLayout.
 */
package com.qualavel.client.pinyin;

import android.view.LayoutInflater;
import android.view.View;

import com.brinotia.inputmethod.R;

/**
 * Makes the candidate bar's view once and hands it out; type 2 is the bar with the
 * CandidateContainerV2.
 */
public class CandidateViewManager {
    private static final CandidateViewManager INSTANCE = new CandidateViewManager();
    /**
     * The cached bar; it is null before the first call and after resetViewLayout, so
     * getCandidateView may return null.
     */
    private View candidateView;
    private int viewType;

    public static CandidateViewManager getInstance() {
        return INSTANCE;
    }

    public View createCandidateView(LayoutInflater inflater, int type) {
        // Type 1 is the toolbar (QmimeToolBarServiceImp) and type 4 the gold-coin strip
        // (GoldServiceImp): each call makes a new one, the caller keeps it.
        if (type == 1) {
            return inflater.inflate(R.layout.qmime_toolbar_container, null);
        }
        if (type == 4) {
            return inflater.inflate(R.layout.layout_gold_coin_container, null);
        }
        // Example: type 2 then type 3 inflates twice, while type 2 twice in a row reuses the first
        // view.
        if (candidateView == null || viewType != type) {
            candidateView = inflater.inflate(R.layout.candidate_container_v2, null);
            viewType = type;
        }
        return candidateView;
    }

    public View getCandidateView() {
        return candidateView;
    }

    /** Drops the view, so the next input view makes a new one for its configuration. */
    public void resetViewLayout() {
        candidateView = null;
    }
}
