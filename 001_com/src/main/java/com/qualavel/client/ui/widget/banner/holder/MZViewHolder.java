/*
 * Generic over T, the data type of one page; an implementation makes its view, then gets each
 * page's position and item.
 */
package com.qualavel.client.ui.widget.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: createView makes the page's view, onBind fills it with the page's data.
 */
public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
