/*
 * Shows a list of tab titles built from EntertainmentPage entries, styles the one at
 * currentSelectTab as selected, and reports taps to an OnItemClickListener. Both
 * setCurrentSelectTab and a tap redraw every row. When the "任务奖励" tab is not selected, it shows
 * either a swinging image (when rewardNum is zero or less) or a badge with rewardNum. The swing
 * animator is kept in the image's view tag, so a recycled row can find it again and reuse or
 * cancel it.
 */
package com.qualavel.entertainment.task.view.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.entertainment.R;
import com.qualavel.entertainment.task.view.tab.EntertainmentPage;

import java.util.ArrayList;
import java.util.List;

public class TabListAdapter extends RecyclerView.Adapter<TabListAdapter.TabListViewHolder> {
    private List<EntertainmentPage> mDataList = new ArrayList<>();
    /**
     * Index into mDataList of the highlighted tab. It starts at the first tab and is not checked
     * against the list size; an out-of-range value highlights no tab.
     */
    private int currentSelectTab = 0;
    /**
     * Count shown in the badge of the "任务奖励" tab; zero or below shows the swinging image instead.
     */
    private int rewardNum = 0;
    private OnItemClickListener onItemClickListener;

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
        notifyDataSetChanged();
    }

    public TabListAdapter() {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Copies the list and redraws; null leaves no tabs. currentSelectTab is kept as it was.
     */
    public void setData(List<EntertainmentPage> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws every row, since onBindViewHolder decides both the selection style and the badge
     * from this field.
     */
    public void setCurrentSelectTab(int tabPostion) {
        currentSelectTab = tabPostion;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TabListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entertainment_list, parent, false);
        return new TabListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabListViewHolder holder, int position) {
        try {
            // get throws for a bad position; the catch prints it and leaves the holder as it was.
            EntertainmentPage bean = mDataList.get(position);
            if (bean != null) {
                holder.txt_title.setText(bean.getName());
                // The selected tab gets orange "#ff801f" at 20sp bold, the others grey "#999999"
                // at 14sp normal. Both branches set all three properties because a recycled holder
                // may have been the selected one.
                if (currentSelectTab == position) {
                    holder.txt_title.setTextColor(Color.parseColor("#ff801f"));
                    holder.txt_title.setTextSize(20f);
                    holder.txt_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    holder.txt_title.setTextColor(Color.parseColor("#999999"));
                    holder.txt_title.setTextSize(14f);
                    holder.txt_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                // The tap reads getAdapterPosition when it happens, so the highlight goes to the
                // row's current place, while the listener receives the position and bean captured
                // at bind time. The redraw is queued before the listener runs.
                holder.itemView.setOnClickListener(v -> {
                    currentSelectTab = holder.getAdapterPosition();
                    notifyDataSetChanged();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, bean);
                    }
                });
                // With rewardNum 0 and another tab selected, the reward tab swings its image. With
                // rewardNum 3, it shows the badge "3" instead. Once the reward tab itself is
                // selected, it shows neither.
                if ("任务奖励".equals(bean.getName()) && currentSelectTab != position) {
                    if (rewardNum <= 0) {
                        holder.imgL.setVisibility(View.VISIBLE);
                        playAnimation(holder.imgL);
                        holder.txtBadgeView.setVisibility(View.GONE);
                    } else {
                        stopAnimation(holder.imgL);
                        holder.imgL.setVisibility(View.GONE);
                        holder.txtBadgeView.setVisibility(View.VISIBLE);
                        holder.txtBadgeView.setText(String.valueOf(rewardNum));
                    }
                } else {
                    stopAnimation(holder.imgL);
                    holder.imgL.setVisibility(View.GONE);
                    holder.txtBadgeView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early if the image already has a started animator in its tag, so rebinding on each
     * notifyDataSetChanged does not stack animators. Otherwise it rotates the image from -10 to 10
     * degrees and back, 600 ms each way, without end, and stores the animator under R.id.img_ling.
     */
    private void playAnimation(ImageView imageView) {
        Object running = imageView.getTag(R.id.img_ling);
        if (running instanceof ValueAnimator && ((ValueAnimator) running).isStarted()) {
            return;
        }
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(imageView, "rotation", -10f, 10f);
        rotateAnimator.setDuration(600);
        rotateAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        imageView.setTag(R.id.img_ling, rotateAnimator);
        rotateAnimator.start();
    }

    /**
     * Cancels the tagged animator but leaves it in the tag. A cancelled animator reports not
     * started, so a later playAnimation builds a fresh one.
     */
    private void stopAnimation(ImageView imageView) {
        Object running = imageView.getTag(R.id.img_ling);
        if (running instanceof ValueAnimator) {
            ((ValueAnimator) running).cancel();
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Holds the title, swing image and badge views, found once when the row is inflated.
     */
    class TabListViewHolder extends BaseViewHolder {
        TextView txt_title;
        ImageView imgL;
        TextView txtBadgeView;

        TabListViewHolder(View view) {
            super(view);
            txt_title = view.findViewById(R.id.txt_title);
            imgL = view.findViewById(R.id.img_ling);
            txtBadgeView = view.findViewById(R.id.txt_badge_view);
        }
    }


    /**
     * tabIndex is the row's position at bind time, not at tap time.
     */
    public interface OnItemClickListener {
        void onItemClick(int tabIndex, EntertainmentPage itemInfo);
    }
}
