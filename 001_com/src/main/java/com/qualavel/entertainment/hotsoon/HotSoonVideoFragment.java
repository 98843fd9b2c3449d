/*
 * Shows a vertical, page-at-a-time feed of videos and inserts ads between them. The presenter
 * reports back through the view callbacks: a token, pages of list items, per-video playback data
 * and batches of ads. Each page selection can trigger several things: fetching the next page,
 * fetching or playing the selected video, and placing or requesting an ad. Playback data is cached
 * per video id in videoDataMap. Ads move through adCache and adInsertPos, and loadDrawNativeAd and
 * getAdSuccess share both.
 */
package com.qualavel.entertainment.hotsoon;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.gyf.immersionbar.ImmersionBar;
import com.qualavel.adlib.apiad.gsyvideoplayer.GSYVideoManager;
import com.qualavel.adlib.apiad.gsyvideoplayer.utils.GSYVideoType;
import com.qualavel.entertainment.R;
import com.qualavel.entertainment.hotsoon.data.HotSoonVideoData;
import com.qualavel.entertainment.hotsoon.data.HotSoonVideoListItemData;
import com.ttshell.sdk.api.TTDrawFeedOb;

import common.support.base.BaseApp;
import common.support.base.BaseMvpFragment;
import common.support.utils.NetworkUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class HotSoonVideoFragment extends  BaseMvpFragment<IHotSoonVideoView,HotSoonVideoPresenter> implements IHotSoonVideoView {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycler;
    private ViewpagerLayoutManager layoutManager;
    private HotSoonVideoAdapter mAdapter;

    /**
     * Adapter view type for ad rows. Only items whose getType() equals this value get the ad
     * layout; every other item uses TYPE_COMMON_ITEM.
     */
    public static final int TYPE_AD_ITEM = 16;
    public static final int TYPE_COMMON_ITEM = 0x100;
    /**
     * Playback data keyed by video id. It is filled in getVideoUrlSuccess, read before playing,
     * and cleared on pull-to-refresh and destroy.
     */
    private Map<String, HotSoonVideoData> videoDataMap = new HashMap<>();
    /**
     * Taken from the latest list response. It gates both loading more pages and the end-of-list
     * toast.
     */
    private boolean hasmore;

    /**
     * Every ad received, in arrival order. adCache.get(adInsertPos.size()) picks the next unused
     * ad, so the count of inserted ads doubles as the index of the next ad to insert.
     */
    private ArrayList<WrapperAdData> adCache = new ArrayList<>();
    //已插入广告的索引
    private Stack<Integer> adInsertPos = new Stack<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hotsoonvideo;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initView();
        initListener();
        initData();
        GSYVideoType.setShowType(4);
    }

    private void initData() {
        // The expiry stored under "hotsoonvideo_token" is compared against the current time in
        // seconds. An empty or expired token is renewed first, and getTokenSuccess then loads the
        // first page.
        String accessToken = (String) SPUtils.getString(BaseApp.getContext(),"hotsoonvideo_accesstoken","");
        long expiredTime = (long) SPUtils.get(BaseApp.getContext(),"hotsoonvideo_token",0L);
        if (TextUtils.isEmpty(accessToken) || expiredTime <= (System.currentTimeMillis() / 1000)) {
            //过期需重新获取授权
            mPresenter.getAccessToken();
        } else {
            mPresenter.getHotVideoDataList(accessToken,true);
        }
    }

    private void initListener() {
        // Clears the recorded ad positions and cached video data because the list is rebuilt.
        // adCache is kept, so insertion afterwards starts again from the first cached ad.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            startRefresh();
            adInsertPos.clear();
            videoDataMap.clear();
            String accessToken = (String) SPUtils.getString(BaseApp.getContext(),"hotsoonvideo_accesstoken","");
            mPresenter.getHotVideoDataList(accessToken,true);
        });
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // The index passed to releaseVideo is a child index of the RecyclerView, not an
                // adapter position. Moving forward releases the first attached child; moving back
                // releases the second.
                Log.e(TAG,"释放位置:"+position+" 下一页:"+isNext);
                //释放离开页面的视频
                if (isNext)
                    releaseVideo(0);
                else
                    releaseVideo(1);
            }

            @Override
            public void onPageSelected(int position, boolean bottom) {
                Log.e(TAG,"onPageSelected:"+position);
                // Only warns; the remaining steps still run without a network.
                if (!NetworkUtil.isNetworkAvaible(BaseApp.getContext())){
                    ToastUtils.showToast(getActivity(),"网络开小差啦");
                }
                // On the last page with nothing more to load, no ad is inserted.
                if (position == mAdapter.getItemCount() - 1 && !hasmore){
                    //到底了
                    ToastUtils.showToast(getActivity(),"没有更多了~");
                } else {
                    //插入广告
                    loadDrawNativeAd(position);
                }
                //加载更多视频
                if (position >= (mAdapter.getItemCount() - 5) && hasmore) {
                    String accessToken = (String) SPUtils.getString(BaseApp.getContext(),"hotsoonvideo_accesstoken","");
                    mPresenter.getHotVideoDataList(accessToken,false);
                }

                //播放当前page的视频
                String itemId = mAdapter.getData().get(position).getVideo_id();
                HotSoonVideoData videoData = videoDataMap.get(itemId);
                if (videoData == null || videoData.getVideo_list() == null || videoData.getVideo_list().size() <= 0) {
                    //获取视频地址
                    String accessToken = (String) SPUtils.getString(BaseApp.getContext(),"hotsoonvideo_accesstoken","");
                    mPresenter.getVideoUrl(itemId,accessToken);
                    return;
                }
                // Takes the first attached child as the page to play.
                View view = recycler.getChildAt(0);
                if (view == null) {
                    return;
                }
                playVideo(view, videoData);
            }
        });
    }


    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        recycler = (RecyclerView) mRootView.findViewById(R.id.recycler);
        layoutManager = new ViewpagerLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);

        mAdapter = new HotSoonVideoAdapter(R.layout.hotsoon_gsyvideo_item);
        // Maps each item to one of the two registered layouts by its type field.
        mAdapter.setMultiTypeDelegate(new MultiTypeDelegate<HotSoonVideoListItemData>() {
            @Override
            protected int getItemType(HotSoonVideoListItemData hotSoonVideoListItemData) {
                if (hotSoonVideoListItemData.getType() == TYPE_AD_ITEM){
                    return TYPE_AD_ITEM;
                }
                return TYPE_COMMON_ITEM;
            }
        });
        mAdapter.getMultiTypeDelegate().registerItemType(TYPE_AD_ITEM,R.layout.hotsoon_ad_item);
        mAdapter.getMultiTypeDelegate().registerItemType(TYPE_COMMON_ITEM,R.layout.hotsoon_gsyvideo_item);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(mAdapter);
    }

    /**
     * Has two modes, chosen by whether an unused cached ad exists. If one exists, it is inserted,
     * but only while scrolling is idle. If none exists, a new ad is requested when more are
     * needed.
     */
    private void loadDrawNativeAd(int position) {
        int adLoadCount = adCache.size();
        //-1 表示还没插入广告
        int lastInsertAdPos = -1;
        if (adLoadCount > adInsertPos.size()) {
            if (recycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                //插入一条加载好的广告条目
                if (!adInsertPos.isEmpty()) {
                    lastInsertAdPos = adInsertPos.lastElement();
                }
                WrapperAdData wrapperAdData = adCache.get(adInsertPos.size());
                //每隔5个插入一条广告
                if (position > lastInsertAdPos) {
                    // Puts the ad at the next slot six apart from the last inserted one. With no
                    // ads yet (last = -1) at position 2, (2+1)%6 = 3, so anchorPos = 5. With last
                    // = 5 at position 7, (7-5)%6 = 2, so anchorPos = 11. A remainder of 0 places
                    // the ad six pages ahead.
                    int orderPos = (position - lastInsertAdPos) % 6;
                    int anchorPos = position + (6 - orderPos);
                    // The ad is inserted only inside the current list. Otherwise it stays cached
                    // for a later page selection.
                    if (mAdapter.getItemCount() > anchorPos) {
                        HotSoonVideoListItemData hotSoonVideoListItemData = new HotSoonVideoListItemData();
                        hotSoonVideoListItemData.setType(TYPE_AD_ITEM);
                        hotSoonVideoListItemData.setAd(wrapperAdData);
                        mAdapter.addData(anchorPos, hotSoonVideoListItemData);
                        adInsertPos.push(anchorPos);
                    }
                }
            }
        } else {
            //判断当前位置是否需要插入广告了,请求新的广告
            if (!adInsertPos.isEmpty()) {
                lastInsertAdPos = adInsertPos.lastElement();
            }
            //每间隔5个位置要预留一个位置给广告
            int insertAdCount = (mAdapter.getItemCount() - adInsertPos.size()) / 5 + 1;
            if (position > lastInsertAdPos) {
                //还需要再加载AD
                if (adCache.size() < insertAdCount && (position - lastInsertAdPos) % 4 == 0) {
                    mPresenter.getAD(position);
                }
            }
        }
    }

    private static final String TAG = "HotSoonVideoFragment";

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
        Log.d(TAG,"onPause!");
    }

    private boolean isFirstIn = true;

    @Override
    public void onResume() {
        super.onResume();
        // Skips the first resume, because afterCreate already started loading. Later resumes do
        // nothing while the fragment is hidden or no page is current.
        if (!isFirstIn && mAdapter != null) {
            if (!getUserVisibleHint()) {
                return;
            }
            int pos = layoutManager.getCurrentViewPosition();
            if (pos < 0)
                return;
            int type = mAdapter.getData().get(pos).getType();
            // An ad page is rebound through the adapter, while a video page resumes the shared
            // player.
            if (type == TYPE_AD_ITEM){
                mAdapter.notifyDataSetChanged();
            } else {
                GSYVideoManager.onResume(false);
            }
        }
        isFirstIn = false;
        Log.d(TAG,"onResume!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops cached ads, positions and playback data, and releases every player.
        adInsertPos.clear();
        adCache.clear();
        videoDataMap.clear();
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Status bar used while the fragment is hidden: transparent, with content drawn beneath it.
     */
    private void fitStatusBar(){
        ImmersionBar.with(this)
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true,0.16f)
                .init();
    }

    /**
     * Status bar used while the fragment is visible: solid black, with content kept below it.
     */
    private void fitCpcStatus(){
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(com.qualavel.adlib.R.color.black)
                .init();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG,"setUserVisibleHint!");
        // Visibility can change before the fragment is attached, so nothing is touched until
        // isAdded() is true.
        if (!isAdded())
            return;

        if (isVisibleToUser) {
            fitCpcStatus();
            GSYVideoManager.onResume(false);
        }
        else{
            fitStatusBar();
            GSYVideoManager.onPause();
        }

        if (layoutManager != null){
            View view = layoutManager.getCurrentView();
            if (view == null) {
                return;
            }
            // On becoming visible, repeats the onPageSelected path for the current page: it
            // fetches the playback data if missing, otherwise plays.
            if (isVisibleToUser) {
                int pos = layoutManager.getCurrentViewPosition();
                if (mAdapter.getItemCount() > 0 && pos >= 0) {
                    String itemId = mAdapter.getData().get(pos).getVideo_id();
                    HotSoonVideoData videoData = videoDataMap.get(itemId);
                    if (videoData == null || videoData.getVideo_list() == null || videoData.getVideo_list().size() <= 0) {
                        //获取视频地址
                        String accessToken = (String) SPUtils.getString(BaseApp.getContext(),"hotsoonvideo_accesstoken","");
                        mPresenter.getVideoUrl(itemId,accessToken);
                        return;
                    }
                    playVideo(view, videoData);
                }
            }
        }
    }

    /**
     * Only video rows hold a GSYVideoViewHolder, so ad rows are ignored. Callers must ensure that
     * video_list is non-empty, since its first entry's main_url is played.
     */
    private void playVideo(View view, HotSoonVideoData videoData) {
        RecyclerView.ViewHolder holder = recycler.getChildViewHolder(view);
        if (holder instanceof GSYVideoViewHolder) {
            if (!getUserVisibleHint())
                return;
            GSYVideoViewHolder videoViewHolder = (GSYVideoViewHolder) holder;
            videoViewHolder.playVideo(videoData.getVideo_list().get(0).getMain_url());
        }
    }

    /**
     * A missing child at that index means there is nothing to release.
     */
    private void releaseVideo(int index) {
        View itemView = recycler.getChildAt(index);
        if (itemView == null)
            return;
        RecyclerView.ViewHolder holder = recycler.getChildViewHolder(itemView);
        if (holder instanceof GSYVideoViewHolder) {
            ((GSYVideoViewHolder) holder).releaseVideo();
        }
    }

    @Override
    protected HotSoonVideoPresenter createPresenter() {
        return new HotSoonVideoPresenter();
    }

    @Override
    public void getTokenSuccess(String accessToken) {
        mPresenter.getHotVideoDataList(accessToken,true);
    }

    @Override
    public void getVideoListSuccess(ArrayList<HotSoonVideoListItemData> videoListItemData, boolean isZosh,boolean hasmore) {
        this.hasmore = hasmore;
        if (mAdapter.getItemCount() <= 0 || isZosh) {
            stopRefresh();
            if (isZosh)
                releaseVideo(0);//重置列表，释放正在播放的视频
            mAdapter.setNewData(videoListItemData);
        } else {
            mAdapter.addData(videoListItemData);
        }
    }

    @Override
    public void getVideoUrlSuccess(HotSoonVideoData videoData,String itemId) {
        // Empty results are neither cached nor played.
        if (videoData == null || videoData.getVideo_list() == null || videoData.getVideo_list().size() <= 0) {
            return;
        }
        // Caching happens only after a current view is found, so a response that arrives with no
        // current page is dropped.
        View view = layoutManager.getCurrentView();
        if (view == null)
            return;
        //缓存视频播放数据
        videoDataMap.put(itemId, videoData);
        // The user may have scrolled since the request, so the response's id is compared with the
        // item now on screen before playing.
        int nowCurPos = recycler.getChildAdapterPosition(view);
        String nowItemId =  mAdapter.getData().get(nowCurPos).getVideo_id();
        if (itemId.equals(nowItemId)) {
            //视频缓存好了，就需要判断当前滑动的位置处是否是itemId
            playVideo(view,videoData);
        }
    }

    @Override
    public void getAdSuccess(List<WrapperAdData> nativeData) {
        //缓存广告
        for (WrapperAdData nativeAd : nativeData) {
            TTDrawFeedOb ad = nativeAd.getAd();
            ad.setActivityForDownloadApp(getActivity());
            ad.setDrawVideoListener(new TTDrawFeedOb.DrawVideoListener() {
                @Override
                public void onClickRetry() {
                    Log.d("HotSoonVideoPresenter", "onClickRetry!");
                }

                @Override
                public void onClick() {
                    Log.d("HotSoonVideoPresenter", "onClick download or view detail page ! !");
                }
            });
            // Lets the ad's own video interrupt other playback, and sets the pause icon drawn over
            // it.
            ad.setCanInterruptVideoPlay(true);
            ad.setPauseIcon(
                    BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.hotvideo_play), 75);
            adCache.add(nativeAd);
        }

        //插入到当前视图之后的广告位
        WrapperAdData wrapperAdData = nativeData.get(0);
        if (recycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            int pos = layoutManager.getCurrentViewPosition();
            if (pos < 0)
                return;

            int insertPos = -1;
            if (!adInsertPos.isEmpty()) {
                insertPos = adInsertPos.lastElement();
            }

            if (pos > insertPos) {
                int orderPos = (pos - insertPos) % 6;
                int anchorPos = pos + (6 - orderPos);
                if (mAdapter.getItemCount() > anchorPos) {
                    HotSoonVideoListItemData hotSoonVideoListItemData = new HotSoonVideoListItemData();
                    hotSoonVideoListItemData.setType(TYPE_AD_ITEM);
                    hotSoonVideoListItemData.setAd(wrapperAdData);
                    mAdapter.addData(anchorPos, hotSoonVideoListItemData);
                    adInsertPos.push(anchorPos);
                }
            }
        }
    }

    /**
     * Null-guarded so that the presenter callbacks can run before initView has set the layout.
     */
    public void stopRefresh(){
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    public void startRefresh(){
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);
    }
}
