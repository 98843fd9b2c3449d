/*
 * Attaches this fragment to its presenter in onCreate, before the base class does its own set-up,
 * and detaches it in onDestroy.
 */
package common.support.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * BaseFragment with a presenter, the fragment counterpart of BaseMvpActivity: createPresenter()
 * runs in onCreate, before any view or visibility callback can use mPresenter, and the presenter
 * gets this fragment as its view. A fragment shown as a pager page may get setUserVisibleHint
 * before onCreate, so callers there still check mPresenter for null.
 */
public abstract class BaseMvpFragment<V, P extends BasePresenter<V>> extends BaseFragment {

    protected P mPresenter;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A presenter kept from an earlier onCreate of the same instance is reused and only
        // re-attached, not made again.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        if (mPresenter != null) {
            // createPresenter may return null, and the fragment then runs without a presenter; the
            // unchecked cast to V needs the subclass to implement V.
            mPresenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // As in BaseMvpActivity the presenter itself is kept (late callbacks may still reach it);
        // only the view is dropped, so its callbacks see getView() == null.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
