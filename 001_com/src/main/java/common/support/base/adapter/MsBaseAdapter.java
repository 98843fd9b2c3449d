/*
 * getView calls the three abstract steps in a fixed order, always passing the view that bindView
 * returned, so bindData and bindEvent never see the raw convertView.
 */
package common.support.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list with one row layout: bindView makes or reuses the row, bindData
 * fills it and bindEvent sets its listeners.
 */
public abstract class MsBaseAdapter extends BaseAdapter {

    protected Context context;
    /**
     * A raw list kept as given; a null list gives a count of 0, so the list shows no rows.
     */
    protected List modelList;
    protected int resId;
    protected LayoutInflater mLayoutInflater;

    public MsBaseAdapter(Context context, List list, int resId) {
        this.context = context;
        this.modelList = list;
        this.resId = resId;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);

    public abstract void bindData(int position, View convertView, ViewGroup parent);

    public abstract void bindEvent(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return modelList == null ? 0 : modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // bindView must return a usable row, reusing convertView when it is not null; its result
        // is what the list displays.
        View view = bindView(position, convertView, parent);
        bindData(position, view, parent);
        bindEvent(position, view, parent);
        return view;
    }
}
