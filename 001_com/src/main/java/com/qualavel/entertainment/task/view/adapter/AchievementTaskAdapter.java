/*
 * Binds achievement items into rows of the task-list layout. Each row shows a title, a "+coin"
 * amount and a progress bar with "finish/total)" text, plus either a status button or a finished
 * image picked by the item's state string. Only rows in state "2" get a click handler on the
 * button, and it passes the item to the listener set through setOnItemClickListener. Any exception
 * while binding is printed, and the row stays as far as it got.
 */
package com.qualavel.entertainment.task.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.entertainment.R;
import com.qualavel.entertainment.task.model.AchievementBean;

import common.support.utils.StringUtils;

public class AchievementTaskAdapter extends BaseQuickAdapter<AchievementBean, AchievementTaskAdapter.AchievementListViewHolder> {

    /**
     * Optional. The click lambda reads this field when the click happens, so a listener set after
     * rows are bound still gets clicks.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.listener = clickListener;
    }

    public AchievementTaskAdapter() {
        super(R.layout.item_entertainment_task);
    }

    @Override
    protected void convert(AchievementListViewHolder holder, AchievementBean item) {
        if (item != null) {
            try {
                holder.txtName.setText(item.getTitle());
                String coin = "+" + item.getCoin();
                holder.txtGoldNum.setText(coin);
                // Max is set before progress because ProgressBar clamps progress to the current
                // max. For total "10" and finish "4", the bar reads 4 of 10 and the texts read "4"
                // and "/10)".
                holder.progressBar.setMax(StringUtils.parseInt(item.getTotal()));
                holder.progressBar.setProgress(StringUtils.parseInt(item.getFinish()));
                holder.txtProgress.setText(item.getFinish());
                String total = "/" + item.getTotal() + ")";
                holder.txtProgress2.setText(total);
                // State "3" hides the button and shows the finished image. State "2" shows an
                // enabled "可领取" button. Any other value, including null, shows a disabled "进行中"
                // button. Each branch sets both views' visibility because holders are recycled and
                // may still show the previous row's state.
                if ("3".equals(item.getState())) {
                    holder.btnStatus.setVisibility(View.GONE);
                    holder.imgFinish.setVisibility(View.VISIBLE);
                } else {
                    if ("2".equals(item.getState())) {
                        holder.btnStatus.setVisibility(View.VISIBLE);
                        holder.btnStatus.setText("可领取");
                        holder.btnStatus.setEnabled(true);
                        holder.imgFinish.setVisibility(View.GONE);
                        // A fresh listener is attached each time a state-"2" row is bound; the
                        // lambda captures this row's item.
                        holder.btnStatus.setOnClickListener(v -> {
                            if (listener != null) {
                                listener.onItemClick(item);
                            }
                        });
                    } else {
                        holder.btnStatus.setVisibility(View.VISIBLE);
                        holder.btnStatus.setText("进行中");
                        holder.btnStatus.setEnabled(false);
                        holder.imgFinish.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the row's views once when the row is inflated, so convert can set them directly on
     * every bind.
     */
    public class AchievementListViewHolder extends BaseViewHolder {

        private TextView txtName, txtGoldNum, txtProgress, txtProgress2;
        private ImageView imgGold, imgFinish;
        private TextView btnStatus;
        private ProgressBar progressBar;

        public AchievementListViewHolder(View view) {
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
     * Receives the bound item when its row's button is clicked in state "2".
     */
    public interface OnItemClickListener {
        void onItemClick(AchievementBean data);

    }
}
