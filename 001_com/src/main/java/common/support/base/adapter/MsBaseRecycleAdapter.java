/*
 * Each new row is inflated from mLayoutId, wrapped in the subclass's holder and given the item
 * click listener once; on every bind, the item at that position is passed to bindView and then to
 * bindEvent.
 */
package common.support.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter whose rows all come from one layout: the subclass makes the holder for an inflated row
 * (setViewHolder), fills it (bindView) and sets its own listeners (bindEvent).
 */
public abstract class MsBaseRecycleAdapter<T> extends BaseRecyclerAdapter<T> {

    protected Context mContext;
    protected int mLayoutId;

    public MsBaseRecycleAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public abstract BaseHolder setViewHolder(View itemView, int viewType);

    public abstract void bindView(RecyclerView.ViewHolder holder, int position, Object data);

    public abstract void bindEvent(RecyclerView.ViewHolder holder, int position, Object data);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attach set to false, so the row gets the parent's layout params without
        // being added to it; RecyclerView adds it itself.
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        BaseHolder holder = setViewHolder(itemView, viewType);
        // The click listener is set once per holder, at creation, not on each bind.
        bindItemClick(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T data = mDatas.get(position);
        bindView(holder, position, data);
        bindEvent(holder, position, data);
    }

    public class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }
}
