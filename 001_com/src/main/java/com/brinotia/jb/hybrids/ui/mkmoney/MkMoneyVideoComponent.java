/*
 * Shows a four-column, non-scrolling grid of video tasks and starts a rewarded video when an
 * unfinished item is tapped. setVideoCoinData hides the whole component for null or empty lists
 * and otherwise replaces the adapter data. A tap on an item whose finishTimes has reached
 * timesLimit does nothing; other taps mark the keyboard as in-app, request an ad through
 * FastAppAdService with a TaskInfo built from the item id, and record a click with the position as
 * its type.
 */
package com.brinotia.jb.hybrids.ui.mkmoney;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinotia.jb.hybrids.R;

import common.biz.ServiceManager;
import common.biz.service.FastAppAdService;
import common.support.helper.ProcessKVHelper;
import common.support.model.TaskInfo;
import common.support.model.VideoMakeMoney;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.decoration.GridSpacingItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赚钱页视频赚金币
 */
public class MkMoneyVideoComponent extends RelativeLayout {
    private RecyclerView mkVideoRecycler;
    private MkVideoAdapter mkVideoAdapter;
    private View mRootView;

    public MkMoneyVideoComponent(Context context) {
        this(context, null);
    }

    public MkMoneyVideoComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MkMoneyVideoComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadLayoutView();
    }

    private void loadLayoutView() {
        mRootView = View.inflate(getContext(), R.layout.layout_mk_video_widget, this);
        mkVideoRecycler = mRootView.findViewById(R.id.mkVideoRecycler);
        // The grid never scrolls on its own, and nested scrolling is also turned off.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        };
        mkVideoRecycler.setNestedScrollingEnabled(false);
        mkVideoRecycler.setLayoutManager(gridLayoutManager);
        //设置 间距
        int spaceCount = (int) DisplayUtil.dip2px(25);
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(4, spaceCount, false);
        mkVideoRecycler.addItemDecoration(gridSpacingItemDecoration);
        mkVideoAdapter = new MkVideoAdapter(R.layout.mk_item_video);
        mkVideoRecycler.setAdapter(mkVideoAdapter);
        mkVideoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoMakeMoney videoMakeMoney = mkVideoAdapter.getItem(position);
                // Example: timesLimit 3 with finishTimes 3 ignores the tap and records no click.
                if (videoMakeMoney == null || videoMakeMoney.finishTimes >= videoMakeMoney.timesLimit) {
                    return;
                }
                lookVideoForMK(videoMakeMoney);
                Map<String, Object> params = new HashMap<>();
                // Records the item's position in the list, not its id.
                params.put("type", position);
                CountUtil.doClick(13, 873, params);
            }
        });
    }

    public void setVideoCoinData(List<VideoMakeMoney> datas) {
        // Null or empty data hides the component and keeps the old adapter items.
        if (datas == null || datas.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mkVideoAdapter.setNewData(datas);
    }

    /***
     * 赚钱页视频赚金币
     */
    private void lookVideoForMK(VideoMakeMoney videoMakeMoney) {
        //设置键盘当前在app内
        ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
        TaskInfo videoMK = new TaskInfo();
        // The item id serves as both task and event id, with gold doubling off.
        videoMK.taskId = videoMakeMoney.id;
        videoMK.eventId = videoMakeMoney.id;
        videoMK.isGoldDouble = false;
        videoMK.adPositionId = "task_money_addcoin_2";
        ServiceManager.getService(FastAppAdService.class).showAd(2,
                29, videoMK, null, null);
    }
}
