/*
 * Wraps a QJPBannerView, inflated from layout_banner_main, in a LinearLayout, decides where a
 * tapped page leads by its banner type, and passes paging and lifecycle calls through to the inner
 * banner. Every constructor runs loadView, so the click and page-change listeners are in place
 * before setBannerData supplies any pages. Each page gets a fresh BannerViewHolder, which inflates
 * banner_item and loads the banner cover into its image. The host should call start and onPause
 * from its own lifecycle. A tap on any non-null banner also sends a CountUtil event that carries
 * the banner id.
 */
package com.qualavel.client.ui.business.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavel.client.R;
import common.support.model.banner.BannerData;
import common.support.model.UserTask;
import common.support.utils.CountUtil;
import com.qualavel.client.tools.GoPageUtil;
import com.qualavel.client.tools.ImageUtils;
import common.support.utils.Logger;
import common.support.utils.UserUtils;
import com.qualavel.client.ui.ClickHelper;
import com.qualavel.client.ui.activity.cash2yuan.Cash2YuanActivity;
import com.account.ui.LoginActivity;
import com.qualavel.client.ui.novice.NoviceActivity;
import common.support.widget.banner.QJPBannerView;
import com.qualavel.client.ui.widget.banner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerViewMakeMoney extends LinearLayout {

    private QJPBannerView qjpBannerView;
    public static final String TAG = "BannerViewMakeMoney";

    public BannerViewMakeMoney(Context context) {
        super(context);
        loadView();
    }

    public BannerViewMakeMoney(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadView();
    }

    public BannerViewMakeMoney(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadView();
    }

    public BannerViewMakeMoney(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadView();
    }

    /**
     * Inflates the layout with this view as the parent, which adds the banner as a child of this
     * LinearLayout, and then wires up the listeners. The method is public, so calling it again
     * would inflate a second copy and leave the field pointing at the new one.
     */
    public void loadView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner_main, this);
        qjpBannerView = view.findViewById(R.id.qjpBannerView);

        // Type 2 opens NoviceActivity with the banner's tasks under "KEY_TASK". Type 4 opens
        // Cash2YuanActivity for a logged-in user and LoginActivity otherwise. Any other type hands
        // the first task to ClickHelper and does nothing when tasks is null or empty.
        qjpBannerView.setBannerPageClickListener((clickedView, index, bannerData) -> {
                if (bannerData!=null) {
                    if (bannerData.type ==2){
                        Intent intent = new Intent(getContext(), NoviceActivity.class);
                        // The cast needs tasks to be an ArrayList at run time, because
                        // putParcelableArrayListExtra accepts only that type.
                        intent.putParcelableArrayListExtra("KEY_TASK", (ArrayList<? extends Parcelable>) bannerData.tasks);
                        getContext().startActivity(intent);
                    }else if (bannerData.type==4){
                        if (UserUtils.isLogin()){
                            GoPageUtil.jumpToActivity(getContext(), Cash2YuanActivity.class);
                        }else{
                            GoPageUtil.jumpToActivity(getContext(), LoginActivity.class);
                        }
                    }else {
                        if (bannerData.tasks != null && bannerData.tasks.size() > 0) {
                            UserTask userTask = bannerData.tasks.get(0);
                            ClickHelper.transItemData(getContext(),userTask,null,false);
                        }
                    }
                    // The count event is sent after routing for every banner type, including types
                    // whose branch did nothing, with the id stored under the key "bannerID".
                    Map<String,String> map = new HashMap<>();
                    map.put("bannerID",bannerData.id);
                    CountUtil.doCount(getContext(), 13, 97, map);
                }
        });
        // These page-change callbacks only log the position and scroll offsets; scroll-state
        // changes are ignored.
        qjpBannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
                Logger.d(TAG, "----->addPageChangeLisnter:" + i+";positionOffset:"+positionOffset+";positionOffsetPixels:"+positionOffsetPixels+";position:"+i);
            }

            @Override
            public void onPageSelected(int i) {
                Logger.d(TAG,  "addPageChangeLisnter:" + i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        qjpBannerView.setIndicatorVisible(true);
    }

    /**
     * Each call replaces the pages. The supplier creates a new holder for every page, so each
     * holder keeps its own image-view reference.
     */
    public void setBannerData(List<BannerData> bannerDatas){
        qjpBannerView.setPages(bannerDatas, () -> new BannerViewHolder());
        
    }
    
    /**
     * Exposes the inner ViewPager so callers can add their own listeners or read the current page.
     */
    public ViewPager getViewPager(){
        return qjpBannerView.getViewPager();
    }

    /**
     * Passes start to the inner banner; onPause below is its counterpart and calls pause.
     */
    public void start(){
        qjpBannerView.start();
    }
    
    public void onPause() {
        qjpBannerView.pause();
    }


    /**
     * Holder for a single banner page. createView must run before onBind, because onBind writes
     * into the image view that createView stores.
     */
    public static class BannerViewHolder implements MZViewHolder<BannerData> {
        private SimpleDraweeView mImageView;

        /**
         * Inflating with a null parent returns a detached item view for the banner to attach. The
         * root layout parameters in banner_item are therefore not applied, and that is the lint
         * warning being suppressed.
         */
        @SuppressLint("InflateParams")
        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (SimpleDraweeView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, BannerData data) {
            // Loads data.cover through ImageUtils into the image view saved by createView.
            ImageUtils.showImg(data.cover,mImageView); // 数据绑定
        }
    }
}
