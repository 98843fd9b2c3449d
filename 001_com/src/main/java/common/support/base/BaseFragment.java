/*
 * Three flags drive the page's life: viewCreated says a view exists, viewLoaded says afterCreate
 * has run for it, and visibleReported says the visible callback has fired since the last resume.
 * onViewCreated and setUserVisibleHint both lead into loadView, which runs afterCreate at most
 * once per view. onResume and setUserVisibleHint both lead into reportVisible, which onPause
 * re-arms. onDestroyView clears all three, so a recreated view starts over.
 */
package common.support.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base page: inflates getLayoutId() into mRootView and calls afterCreate() once. A lazy fragment
 * (isLazy() true) runs afterCreate() only when it first becomes visible to the user (in a pager).
 * onFirstVisibleAfterResume() runs once per resume while the page is visible.
 */
public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    protected View mRootView;

    private boolean viewCreated = false;
    private boolean viewLoaded = false;
    private boolean visibleReported = false;

    protected abstract int getLayoutId();

    protected abstract void afterCreate(Bundle savedInstanceState);

    public boolean isLazy() {
        return false;
    }

    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * @return true once afterCreate() has run for the current view
     */
    public boolean isViewLoaded() {
        return viewLoaded;
    }

    public void onFirstVisibleAfterResume() {
    }

    /**
     * @return true when the page handled the back key itself
     */
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onDestroyView sets mRootView to null, so a fresh view is normally inflated; a kept root
        // is first taken off its old parent, because a view that still has a parent cannot be
        // added to another one.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // A lazy page still hidden in its pager stops here and waits for setUserVisibleHint(true).
        if (!isLazy() || getUserVisibleHint()) {
            loadView(savedInstanceState);
        }
    }

    private void loadView(Bundle savedInstanceState) {
        // The hint can arrive before the view exists; it is then ignored, and onViewCreated does
        // the load because the hint reads true by then.
        if (viewLoaded || !viewCreated) {
            return;
        }
        viewLoaded = true;
        afterCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Loading started by visibility gets no saved state, so afterCreate sees null here.
            loadView(null);
            // When the page is not yet resumed, onResume reports instead.
            if (isResumed()) {
                reportVisible();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            reportVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-arms the visible callback for the next resume.
        visibleReported = false;
    }

    private void reportVisible() {
        if (visibleReported || !viewLoaded) {
            return;
        }
        visibleReported = true;
        onFirstVisibleAfterResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        viewLoaded = false;
        visibleReported = false;
        mRootView = null;
    }

    /**
     * Height of the status bar in pixels (0 when the system names none).
     */
    protected int getStatusBar() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
