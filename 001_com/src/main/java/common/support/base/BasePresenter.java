/*
 * Keeps its view only through a weak reference, so a presenter that outlives its screen does not
 * hold it in memory; every access goes through getView, which can return null.
 */
package common.support.base;

import java.lang.ref.WeakReference;

/**
 * Presenter of BaseMvpActivity. The view is held weakly and dropped when the activity goes away.
 */
public class BasePresenter<V> {

    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        // Each attach replaces the previous reference.
        mViewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    /**
     * The attached view when it is an activity (the presenters' requests run in its context).
     */
    public android.app.Activity getActivity() {
        V view = getView();
        // Null for a fragment or dialog view, and also after detach.
        return view instanceof android.app.Activity ? (android.app.Activity) view : null;
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    public void onDestroy() {
        detachView();
    }
}
