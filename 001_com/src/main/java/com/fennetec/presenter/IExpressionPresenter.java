package com.fennetec.presenter;

/**
 * Presenter of the expression pages; holds the page's context and its model.
 */
public interface IExpressionPresenter {
}
