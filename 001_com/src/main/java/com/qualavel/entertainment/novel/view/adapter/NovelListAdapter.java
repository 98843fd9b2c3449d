/*
 * Binds NovelBean items to rows of the item_novel_list layout. The holder looks up the cover image
 * and three text views once. convert fills them for each bound bean. A tap on a row goes to the
 * registered OnNovelClickListener unless TimeUtils.isFastClick_1s reports it as a repeat click.
 */
package com.qualavel.entertainment.novel.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.entertainment.R;

import common.support.model.NovelBean;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.TimeUtils;

public class NovelListAdapter extends BaseQuickAdapter<NovelBean, NovelListAdapter.NovelListViewHolder> {
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private OnNovelClickListener listener;

    public void setOnNovelClickListener(OnNovelClickListener listener) {
        this.listener = listener;
    }

    public NovelListAdapter() {
        super(R.layout.item_novel_list);
    }

    /**
     * A null bean leaves the recycled row showing whatever it last held. Any exception while
     * binding is printed and swallowed, so the row may stay partly filled instead of crashing the
     * list.
     */
    @Override
    protected void convert(NovelListViewHolder holder, NovelBean bean) {
        if (bean != null) {
            try {
                setNovelInfoView(holder, bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setNovelInfoView(NovelListViewHolder holder, NovelBean bean) {
        holder.imgNovel.display(bean.getImgUrl());
        holder.txtNovel.setText(bean.getTitle());
        holder.txtStatus.setText(getNovelStatus(bean.getStatus()));
        holder.txtAuthor.setText(bean.getAuthor());
        // The click listener is set again on every bind so that it captures the bean this recycled
        // view now shows, not an earlier one.
        holder.itemView.setOnClickListener(v -> {
            if (TimeUtils.isFastClick_1s()) {
                return;
            }

            if (listener != null) {
                listener.onNovelClick(bean);
            }
        });
    }

    /**
     * Maps "0" and "1" to two fixed labels; any other value, null included, gets the third label.
     */
    private String getNovelStatus(String status) {
        if ("0".equals(status)) {
            return "连载中";
        } else if ("1".equals(status)) {
            return "暂停更新";
        }
        return "完本";
    }

    public class NovelListViewHolder extends BaseViewHolder {
        NetImageView imgNovel;
        TextView txtNovel;
        TextView txtStatus;
        TextView txtAuthor;

        public NovelListViewHolder(View view) {
            super(view);
            imgNovel = view.findViewById(R.id.img_novel);
            txtNovel = view.findViewById(R.id.txt_novel_name);
            txtStatus = view.findViewById(R.id.txt_novel_status);
            txtAuthor = view.findViewById(R.id.txt_novel_author);
        }
    }

    public interface OnNovelClickListener {
        void onNovelClick(NovelBean bean);
    }
}
