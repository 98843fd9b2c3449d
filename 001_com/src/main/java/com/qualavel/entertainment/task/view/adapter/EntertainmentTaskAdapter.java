/*
 * Binds task items into the same row layout the achievement list uses, but hides the gold icon and
 * amount. Each row shows the title, a "finish/total)" progress, and either a finished image or a
 * "去完成" button. Only the button gets a click handler, and it passes the item to the listener set
 * by setOnItemClickListener. Any exception during binding is printed.
 */
package com.qualavel.entertainment.task.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.entertainment.R;
import com.qualavel.entertainment.task.model.TaskBean;

import common.support.utils.StringUtils;

public class EntertainmentTaskAdapter extends BaseQuickAdapter<TaskBean, EntertainmentTaskAdapter.TaskListViewHolder> {

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.listener = clickListener;
    }

    public EntertainmentTaskAdapter() {
        super(R.layout.item_entertainment_task);
    }

    @Override
    protected void convert(TaskListViewHolder holder, TaskBean item) {
        if (item != null) {
            try {
                holder.txtName.setText(item.getTitle());
                // INVISIBLE keeps the space these views take in the shared row layout, unlike
                // GONE.
                holder.imgGold.setVisibility(View.INVISIBLE);
                holder.txtGoldNum.setVisibility(View.INVISIBLE);
                // Max is set before progress so the bar measures against the task's own total. For
                // total "5" and finish "2", the bar is at 2 of 5 and the texts read "2" and "/5)".
                holder.progressBar.setMax(StringUtils.parseInt(item.getTotal()));
                holder.progressBar.setProgress(StringUtils.parseInt(item.getFinish()));
                holder.txtProgress.setText(item.getFinish());
                String total = "/" + item.getTotal() + ")";
                holder.txtProgress2.setText(total);
                // Only accomplish "1" counts as done; any other value, including null, keeps the
                // enabled button. Both branches set both views because a recycled row may still
                // show the previous item's state.
                if ("1".equals(item.getAccomplish())) {
                    holder.btnStatus.setVisibility(View.GONE);
                    holder.imgFinish.setVisibility(View.VISIBLE);
                } else {
                    holder.btnStatus.setVisibility(View.VISIBLE);
                    holder.btnStatus.setText("去完成");
                    holder.btnStatus.setEnabled(true);
                    holder.imgFinish.setVisibility(View.GONE);
                    // The listener field is read when the button is clicked, so it may be set
                    // after binding.
                    holder.btnStatus.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onItemClick(item);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches the row's views at construction. The fields are private, but convert can still read
     * them because the holder is nested in the adapter.
     */
    static class TaskListViewHolder extends BaseViewHolder {

        private TextView txtName;
        private TextView txtGoldNum;
        private TextView txtProgress, txtProgress2;
        private ImageView imgGold, imgFinish;
        private TextView btnStatus;
        private ProgressBar progressBar;

        public TaskListViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.txt_task_name);
            imgGold = view.findViewById(R.id.img_gold);
            txtGoldNum = view.findViewById(R.id.txt_gold_num);
            progressBar = view.findViewById(R.id.progress_task);
            btnStatus = view.findViewById(R.id.btn_task_status);
            imgFinish = view.findViewById(R.id.img_finish);
            txtProgress = view.findViewById(R.id.txt_progress1);
            txtProgress2 = view.findViewById(R.id.txt_progress2);
        }

    }

    /**
     * Receives the item whose "去完成" button was clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(TaskBean data);

    }
}
