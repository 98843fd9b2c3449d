/*
 * Keeps the page's Context and its ExpressionModleImpl in final fields set once by the
 * constructor, and adds no methods of its own.
 */
package com.fennetec.presenter;

import android.content.Context;

import com.fennetec.modle.ExpressionModleImpl;

/**
 * IExpressionPresenter over a page and its ExpressionModleImpl.
 */
public class ExpressionPresenterImpl implements IExpressionPresenter {
    private final Context context;
    private final ExpressionModleImpl modle;

    /**
     * Stores both arguments as given; neither is checked for null.
     */
    public ExpressionPresenterImpl(Context context, ExpressionModleImpl modle) {
        this.context = context;
        this.modle = modle;
    }
}
