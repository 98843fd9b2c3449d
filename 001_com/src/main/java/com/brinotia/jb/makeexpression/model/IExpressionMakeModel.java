/*
 * Every call returns nothing; its result arrives only through the listener passed in.
 */
package com.brinotia.jb.makeexpression.model;

import android.content.Context;

import common.support.model.SearchModel;
import common.support.net.NetUtils;

/**
 * Requests of the expression search: the search box's hint, the hot words, the search itself and
 * the strip of library memes matching the word.
 */
public interface IExpressionMakeModel {
    /**
     * ExpressionMakeModelImpl parses this answer as PalaceHolderResponse.
     */
    void getPalaceHolder(Context context, NetUtils.OnGetNetDataListener listener);

    void getExpressionHotWord(Context context, NetUtils.OnGetNetDataListener<SearchModel> listener);

    /**
     * userTag: the search comes from a tapped tag of a picture (imgId sent), else from typed text.
     */
    void searchExpression(Context context, boolean userTag, NetUtils.OnPostNetDataListener listener);

    /**
     * Parsed as GetExpressionResponse, the same as the search.
     */
    void searchIntervene(Context context, NetUtils.OnGetNetDataListener listener);
}
