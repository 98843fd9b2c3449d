/*
 * Binds a list of GameBean items to rows showing an icon, a name and a play count, and forwards
 * row taps to a listener set by the host. convert skips null beans and swallows binding errors, so
 * one bad item does not break the list. Each bind installs a fresh click handler that ignores
 * repeat taps within a second.
 */
package com.qualavel.entertainment.game.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.entertainment.R;

import common.support.model.GameBean;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.StringUtils;
import common.support.utils.TimeUtils;

public class GameListAdapter extends BaseQuickAdapter<GameBean, GameListAdapter.GameListViewHolder> {

    private OnGameClickListener listener;

    public void setOnGameClickListener(OnGameClickListener listener) {
        this.listener = listener;
    }

    public GameListAdapter() {
        super(R.layout.item_game_list);
    }

    @Override
    protected void convert(GameListViewHolder holder, GameBean bean) {
        if (null != bean) {
            try {
                setGameInfoView(holder, bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setGameInfoView(GameListViewHolder holder, GameBean bean) {
        holder.imgGame.display(bean.getIconUrl());
        holder.txtGame.setText(bean.getGameName());
        holder.txtPlayNum.setText(getPlayNum());
        holder.itemView.setOnClickListener(v -> {
            if (TimeUtils.isFastClick_1s()) {
                return;
            }
            if (listener != null) {
                listener.onGameClick(bean);
            }
        });
    }

    /**
     * The count is random, with bounds 16000 and 25000, and is drawn again on every bind, so a row
     * shows a new number each time it is rebound.
     */
    private String getPlayNum() {
        return StringUtils.getRangeRandom(8000 * 2, 25000) + "人正在玩";
    }

    public interface OnGameClickListener {
        void onGameClick(GameBean clickBean);
    }

    /**
     * Looks up the three row views once, when the holder is created, so binding only sets their
     * contents.
     */
    public class GameListViewHolder extends BaseViewHolder {
        NetImageView imgGame;
        TextView txtGame;
        TextView txtPlayNum;

        public GameListViewHolder(View view) {
            super(view);
            imgGame = view.findViewById(R.id.img_game);
            txtGame = view.findViewById(R.id.txt_game_name);
            txtPlayNum = view.findViewById(R.id.txt_play_num);
        }
    }


}
