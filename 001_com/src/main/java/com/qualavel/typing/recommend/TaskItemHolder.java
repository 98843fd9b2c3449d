/*
 * Holds the three views of one recommended-task row and switches its tag area between a text label
 * and a completion badge. Binders pick the state with showTextTag or showCompleteTag, update only
 * the label with setTagText, and attach clicks through setOnClickListener. The label and badge
 * share one color, which setTagBackgroundColor paints onto both backgrounds.
 */
package com.qualavel.typing.recommend;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavel.typing.R;

import common.support.base.BaseApp;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.UIUtils;

public class TaskItemHolder extends RecyclerView.ViewHolder {

    public TextView tvTag;
    public NetImageView nivBg;
    public ImageView ivCompleteTag;


    public TaskItemHolder(View itemView) {
        super(itemView);

        tvTag = itemView.findViewById(R.id.tv_tag);
        nivBg = itemView.findViewById(R.id.niv_bg);
        ivCompleteTag = itemView.findViewById(R.id.iv_complete_tag);
    }

    /**
     * Recolors both tag backgrounds in place. The casts assume the layout gives them
     * GradientDrawable backgrounds; any exception is caught and only printed, leaving the old
     * colors. Both callers in this document pass a resolved color value, not a resource id.
     */
    public void setTagBackgroundColor(int colorRes) {
        try {
            GradientDrawable grad1 = (GradientDrawable) tvTag.getBackground();
            grad1.setColor(colorRes);

            GradientDrawable grad2 = (GradientDrawable) ivCompleteTag.getBackground();
            grad2.setColor(colorRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showTextTag this leaves the background color alone, so countdown ticks rewrite only
     * the text.
     */
    public void setTagText(String txt) {
        tvTag.setText(txt);
        tvTag.setVisibility(View.VISIBLE);
        ivCompleteTag.setVisibility(View.GONE);
    }

    public void showTextTag(String txt, int colorRes) {
        tvTag.setVisibility(View.VISIBLE);
        ivCompleteTag.setVisibility(View.GONE);

        tvTag.setText(txt);
        setTagBackgroundColor(colorRes);
    }

    public void showTextTag(int colorRes) {
        showTextTag("", colorRes);
    }

    /**
     * Removing the row's click listener makes a completed row ignore taps.
     */
    public void showCompleteTag() {
        tvTag.setVisibility(View.GONE);
        ivCompleteTag.setVisibility(View.VISIBLE);

        int color = BaseApp.getContext().getResources().getColor(R.color.typing_color_tag_bg_complete);
        setTagBackgroundColor(color);

        itemView.setOnClickListener(null);
    }

    public void setOnClickListener(android.view.View.OnClickListener onClickListener) {
        // Routes the listener through UIUtils with a 1500 ms interval; binders pass null here
        // during a countdown.
        UIUtils.wrap(itemView).interval(1500L).clicks(onClickListener);
    }
}
