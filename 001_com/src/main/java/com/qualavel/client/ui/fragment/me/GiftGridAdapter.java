/*
 * Backs a grid of gift packs in which each cell shows a pack's prize and its open or unopened
 * background. Unopened packs at positions up to finishNum shake on a repeating timer. All shake
 * timers share one Handler, and each holder keeps its own Runnable, so getView cancels a recycled
 * cell's timer before rebinding. A click stops every shake, then reports the position, finishNum,
 * pack and background view to the IClickItem listener if one is set.
 */
package com.qualavel.client.ui.fragment.me;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavel.client.R;
import common.support.model.Pack;

import java.util.ArrayList;
import java.util.List;

public class GiftGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the highest position whose unopened pack shakes. It is set only in the constructor
     * and is passed back on each click.
     */
    private int finishNum;
    private int finishNumNext;
    private List<Pack> packs;
    private IClickItem iClickItem;
    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, so the
     * adapter must be built on a thread that has a looper.
     */
    private Handler handler = new Handler();

    public interface IClickItem {
        void onGiftClickItem(int pos, int finishNum, Pack pack, View ivView);
    }


    public GiftGridAdapter(Context context, int finishNumNext, int finishNum) {
        this.context = context;
        this.finishNum = finishNum;
        this.finishNumNext = finishNumNext;
        packs = new ArrayList<>();
    }

    public void setiClickItem(IClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    public void setGiftGridData(List<Pack> packs) {
        // The list is kept by reference and read again on every bind. A null entry shows as an
        // invisible cell.
        this.packs = packs;
        notifyDataSetChanged();
    }

    public void setFinishNumNext(int finishNumNext) {
        this.finishNumNext = finishNumNext;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return packs.size();
    }

    @Override
    public Pack getItem(int position) {
        return packs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {// 如果缓存view 为空
            GridViewHolder holder = new GridViewHolder();// 创建容器类
            view = LayoutInflater.from(context)
                    .inflate(R.layout.me_gift_grid_item, parent, false);
            holder.rootView = (RelativeLayout) view.findViewById(R.id.rootView);
            holder.dailyGiftCountNumber = (TextView) view
                    .findViewById(R.id.dailyGiftCountNumber);
            holder.gifStatusBg = (LinearLayout) view.findViewById(R.id.gifStatusBg);
            holder.bgLayout = (ProgressBar) view.findViewById(R.id.bgLayout);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        GridViewHolder gridViewHolder = (GridViewHolder) view.getTag();
        // A recycled view may still carry the shake loop of the position it showed before.
        // Removing that loop stops it from shaking this cell's new pack.
        if (gridViewHolder.shakeRunnable != null) {
            handler.removeCallbacks(gridViewHolder.shakeRunnable);
            gridViewHolder.shakeRunnable = null;
        }
        final Pack pack = packs.get(position);
        if (pack == null) {
            // INVISIBLE keeps the cell's space in the grid, so the remaining packs stay in their
            // columns.
            gridViewHolder.rootView.setVisibility(View.INVISIBLE);
        } else {
            gridViewHolder.rootView.setVisibility(View.VISIBLE);

            //主视图布局
            if (finishNumNext == position) {
                gridViewHolder.bgLayout.setVisibility(View.INVISIBLE);
            } else {
                gridViewHolder.bgLayout.setVisibility(View.INVISIBLE);
            }

            if (pack.isOpenPackage()) {
                gridViewHolder.gifStatusBg.setBackgroundResource(pack.getOpenStatus());
            } else {
                gridViewHolder.gifStatusBg.setBackgroundResource(pack.getNormalStatus());
                // For example, with finishNum 3 the unopened packs at positions 0 to 3 shake, and
                // those at position 4 onward stay still.
                if (position <= finishNum) {
                    final GridViewHolder gridViewHolder1 = gridViewHolder;
                    // shake the unopened gift every 3 seconds
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            startShakeByViewAnim(gridViewHolder1.gifStatusBg, 5, 1000);
                            // The runnable reposts itself, so it repeats every 3 seconds until a
                            // rebind or clearHandleMessage removes it.
                            handler.postDelayed(this, 3000);
                        }
                    };
                    gridViewHolder.shakeRunnable = runnable;
                    handler.postDelayed(runnable, 3000);
                }
            }

            gridViewHolder.dailyGiftCountNumber.setText(pack.getPrize() + "");
            final GridViewHolder gridViewHolder1 = gridViewHolder;
            gridViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iClickItem != null && pack != null) {
                        // This drops the shake loops of every cell, not only the clicked one,
                        // because all of them share the handler.
                        clearHandleMessage();
                        gridViewHolder1.gifStatusBg.clearAnimation();
                        iClickItem.onGiftClickItem(position, finishNum, pack, gridViewHolder1.gifStatusBg);
                    }
                }
            });
        }
        return view;
    }
    public void clearHandleMessage() {
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Rocks the view between -scaleSmall and +scaleSmall degrees around its centre. With a
     * duration of 1000, each swing lasts 100 ms, and five reverse repeats give six swings, about
     * 600 ms in all.
     */
    private void startShakeByViewAnim(View view, float scaleSmall, long duration) {
        if (view == null) {
            return;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(-scaleSmall, scaleSmall, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration / 10);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(5);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animationSet);
    }

    /**
     * 存放控件
     *
     */
    public class GridViewHolder {
        RelativeLayout rootView;
        TextView dailyGiftCountNumber;
        LinearLayout gifStatusBg;
        ProgressBar bgLayout;
        /**
         * Holds the shake loop currently posted for this cell, or null when none is posted.
         */
        Runnable shakeRunnable;
    }
}
