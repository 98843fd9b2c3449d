// Stand-in for FamiliarRecyclerView (cn.iwgang.familiarrecyclerview): a support RecyclerView
// usable from layouts. The app uses it as a plain RecyclerView (layout manager, adapter, layout
// params); footer views are only kept in a list.
package cn.iwgang.familiarrecyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FamiliarRecyclerView extends RecyclerView {

    public FamiliarRecyclerView(Context context) {
        super(context);
    }

    public FamiliarRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FamiliarRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private final java.util.List<android.view.View> footerViews = new java.util.ArrayList<>();

    /**
     * The view is only added to the list and never shown, whereas FamiliarRecyclerView draws
     * footer views as extra rows after the adapter's items.
     */
    public void addFooterView(android.view.View view) {
        footerViews.add(view);
    }

    public boolean removeFooterView(android.view.View view) {
        return footerViews.remove(view);
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }
}
