/*
 * Binds a list of tag strings to text views and highlights the entry equal to tag; type 1 switches
 * unhighlighted rows to a white-background style. bindView inflates each view once and caches its
 * TextView together with the layout's original background and text colors. bindData restores those
 * originals on non-matching rows, so recycled views drop an earlier highlight.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseApp;
import common.support.base.adapter.MsBaseAdapter;
import common.support.utils.ResUtil;

import java.util.List;

public class TagSearchAdapter extends MsBaseAdapter {


    /**
     * Stays 0 when the four-argument constructor is used, which picks the default-style branches
     * in bindData.
     */
    private int type;

    public TagSearchAdapter(final Context context, final List list, final int resId, String tag) {
        super(context, list, resId);
        this.tag = tag;
    }

    public TagSearchAdapter(final Context context, final List list, final int resId, String tag, int type) {
        super(context, list, resId);
        this.tag = tag;
        this.type = type;
    }

    @Override
    public View bindView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mLayoutInflater.inflate(resId, null);
            ViewHolder holder = new ViewHolder();
            holder.text_name = (TextView) view.findViewById(R.id.text_name);
            // Saved before any highlight is applied, so these hold the layout's own styling for
            // later restoring.
            holder.defaultBackground = holder.text_name.getBackground();
            holder.defaultTextColors = holder.text_name.getTextColors();
            view.setTag(holder);
        }
        return view;
    }

    @Override
    public void bindData(final int position, final View convertView, final ViewGroup parent) {
        // Every list entry must be a String; a null tag equals nothing, so then no row is
        // highlighted.
        final String attr = (String) modelList.get(position);
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.text_name.setText(attr);
        if (attr.equals(tag)) {
            // With type 1 a matching row keeps whatever background it already has and only its
            // text color changes.
            if (type != 1)
                holder.text_name.setBackgroundResource(R.drawable.shape_orange_small_corner);
            holder.text_name.setTextColor(ResUtil.getColor(BaseApp.getContext(), R.color.color_feedback));
        } else {
            if (type == 1) {
                holder.text_name.setBackgroundResource(R.drawable.shape_white_bg);
                holder.text_name.setTextColor(ResUtil.getColor(context, R.color.txt_666666));
            } else {
                holder.text_name.setBackgroundDrawable(holder.defaultBackground);
                holder.text_name.setTextColor(holder.defaultTextColors);
            }
        }

    }


    @Override
    public void bindEvent(final int position, final View convertView, final ViewGroup parent) {

    }

    private String tag;

    class ViewHolder {
        TextView text_name;
        Drawable defaultBackground;
        ColorStateList defaultTextColors;

    }
}
