package com.brinotia.jb.makeexpression.presenter;

import android.app.Activity;
import android.content.Context;

import com.fennetec.modle.bean.EmotionBean;

/**
 * Page moves of the expression maker.
 */
public interface IExpressionMakePresenter {
    /**
     * Opens the maker at its first step (pick a picture).
     */
    void openExpressionMake(Context context);

    /**
     * Shows one picture; from is one of ExpressionBrowseActivity's FROM_* values.
     */
    void openExpressionBrowse(Context context, EmotionBean bean, int from);

    /**
     * More library memes for a searched word.
     */
    void jumpToRecommonExpression(Context context, String keyword);

    /**
     * Searches the pictures of a tag tapped on the picture imgId.
     */
    void openExpressionSearch(Activity activity, String tag, String imgId);

    /**
     * Closes the maker's task (the pages opened for this expression).
     */
    void finishCurrentTask(Activity activity);

    /**
     * Goes back to the page named by source (a class name) and closes the pages above it.
     */
    void jumpBackToSourceActivity(Activity activity, String source);
}
