/*
 * Wraps an inflated root view and caches findViewById results per id, so repeated lookups of one
 * id search the tree once. The setters fetch a view through getView and change one property on it.
 */
package common.support.base.dialog;

import android.support.annotation.StringRes;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {

    private View convertView;
    private SparseArray<View> views;


    private ViewHolder(View convertView) {
        this.convertView = convertView;
        views = new SparseArray<>();
    }

    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }

    /**
     * A null lookup is stored but reads back as null, so a missing id is searched again on every
     * call. The cast is unchecked, so a wrong type fails with ClassCastException where the caller
     * assigns the result.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }


    public View getConvertView() {
        return convertView;
    }

    /**
     * A missing id gives a null view and a NullPointerException here, as in the other setters.
     */
    public void setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setText(int viewId, @StringRes int strId) {
        TextView tv = getView(viewId);
        tv.setText(strId);
    }

    public void setTextColor(int viewId, int textColor) {
        TextView tv = getView(viewId);
        tv.setTextColor(textColor);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
    }

    public void setBackgroundResource(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
    }

    public void setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
    }
}
