/*
 * Abstract section container. It inflates a shared layout with a header title, a label image and a
 * RecyclerView into itself, then calls the subclass's initAdapter to set up the list. Each
 * subclass then fills the header and feeds data through its own setData.
 */
package com.brinotia.jb.hybrids.ui.mkmoney.task;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.jb.hybrids.R;

public abstract class BaseTaskViewComponent extends RelativeLayout{
    protected View mRootView;
    protected TextView tvTaskHeadTitle;
    protected ImageView ivTaskMdLabel;
    protected RecyclerView taskRecyclerView;
    protected BaseTaskAdapter baseTaskAdapter;

    public BaseTaskViewComponent(Context context) {
        this(context, null);
    }

    public BaseTaskViewComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTaskViewComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // loadTaskLayout runs inside this constructor, so a subclass's initAdapter executes before
        // that subclass's field initializers; a field assigned there and also given an initializer
        // would be overwritten afterwards.
        loadTaskLayout();

    }

    protected void loadTaskLayout() {
        mRootView = View.inflate(getContext(), R.layout.layout_mk_task_comon, this);
        tvTaskHeadTitle = mRootView.findViewById(R.id.tvTaskHeadTitle);
        ivTaskMdLabel = mRootView.findViewById(R.id.ivTaskMdLabel);
        taskRecyclerView = mRootView.findViewById(R.id.taskRecyclerView);
        this.initAdapter();
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void initAdapter();

}
