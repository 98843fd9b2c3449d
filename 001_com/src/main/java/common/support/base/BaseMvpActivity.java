/*
 * Makes and attaches the presenter before BaseActivity's onCreate runs, and detaches the view
 * after BaseActivity's onDestroy.
 */
package common.support.base;

import android.os.Bundle;

/**
 * BaseActivity with a presenter: createPresenter() runs before the views are built and the
 * presenter gets this activity as its view.
 */
public abstract class BaseMvpActivity<V, P extends BasePresenter<V>> extends BaseActivity {

    protected P mPresenter;

    /**
     * A screen without a presenter (the ad test menus) keeps this null.
     */
    protected P createPresenter() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A null presenter skips attaching entirely.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // The cast is not checked at run time: a subclass must itself implement V, or the
            // presenter's use of its view fails later.
            mPresenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subclasses may still call mPresenter.onDestroy() after super.onDestroy(), so the
        // presenter itself is kept; only the view is dropped.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
