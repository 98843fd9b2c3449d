/*
 * Pairs the album page with its presenter: the page calls requestHot, and the presenter answers
 * through showHot with a non-empty list or null.
 */
package com.brinotia.jb.makeexpression.presenter;

import com.fennetec.modle.bean.EmotionBean;

import java.util.List;

/**
 * The album page and its presenter.
 */
public interface AlbumContract {
    interface View {
        /**
         * The hot templates shown above the photos, or null when there are none to show.
         */
        void showHot(List<EmotionBean> emotionBeans);
    }

    interface Presenter {
        void requestHot();
    }
}
