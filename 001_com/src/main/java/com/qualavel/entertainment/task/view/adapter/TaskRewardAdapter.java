/*
 * Binds reward milestones into rows that show a threshold text and an image; items without an id
 * are bound as blank placeholders. Items with status "2" show R.mipmap.btn_ling and pass taps to
 * the OnRewardClickListener. Other items show R.mipmap.ic_task_hongbao and ignore taps. The first
 * position always shows "0" as its text.
 */
package com.qualavel.entertainment.task.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.entertainment.R;
import com.qualavel.entertainment.task.model.TaskRewardBean;

import common.support.thrid.img.widget.NetImageView;
import common.support.utils.StringUtils;

public class TaskRewardAdapter extends BaseQuickAdapter<TaskRewardBean, TaskRewardAdapter.TaskRewardHolder> {

    private OnRewardClickListener listener;


    public void setOnRewardClickListener(OnRewardClickListener onRewardClickListener) {
        this.listener = onRewardClickListener;
    }

    public TaskRewardAdapter() {
        super(R.layout.item_progress_reward);
    }

    @Override
    protected void convert(TaskRewardHolder holder, TaskRewardBean item) {
        if (item != null) {
            try {
                // An empty id hides both views with INVISIBLE, which keeps their space in the row.
                // Only visibility changes here, so the old text and image stay set on the hidden
                // views.
                if (StringUtils.isEmpty(item.getId())) {
                    holder.txtProgress.setVisibility(View.INVISIBLE);
                    holder.imgReward.setVisibility(View.INVISIBLE);
                } else {
                    holder.txtProgress.setVisibility(View.VISIBLE);
                    holder.imgReward.setVisibility(View.VISIBLE);
                    holder.txtProgress.setText(item.getTermLimit());
                    if ("2".equals(item.getStatus())) {
                        holder.imgReward.setImageResource(R.mipmap.btn_ling);
                    } else {
                        holder.imgReward.setImageResource(R.mipmap.ic_task_hongbao);
                    }
                }
                // Runs after the id check, so position 0 shows "0" even when it is a placeholder.
                // For example, an empty-id first item ends with visible text "0" and a hidden
                // image.
                if (holder.getAdapterPosition() == 0) {
                    holder.txtProgress.setVisibility(View.VISIBLE);
                    holder.txtProgress.setText("0");
                }
                // Status is checked on tap, not at bind time, so every row gets a listener but
                // only status "2" items reach the callback. The listener field is also read on
                // tap.
                holder.itemView.setOnClickListener(v -> {
                    if ("2".equals(item.getStatus())) {
                        if (listener != null) {
                            listener.onRewardClick(item);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches the image and text views once per inflated row.
     */
    public class TaskRewardHolder extends BaseViewHolder {
        NetImageView imgReward;
        TextView txtProgress;

        public TaskRewardHolder(View view) {
            super(view);
            imgReward = view.findViewById(R.id.img_progress);
            txtProgress = view.findViewById(R.id.txt_progress);
        }
    }

    /**
     * Called with the tapped item only when its status is "2" at tap time.
     */
    public interface OnRewardClickListener {
        void onRewardClick(TaskRewardBean item);
    }
}
