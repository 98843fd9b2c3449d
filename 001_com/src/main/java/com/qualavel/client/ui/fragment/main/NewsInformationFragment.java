/*
 * Places the news SDK's NewsPortalFragment inside this fragment's layout and sizes a spacer view
 * to the status bar height, so the news content starts below the status bar.
 */
package com.qualavel.client.ui.fragment.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualavel.client.R;
import common.support.base.BaseFragment;
import com.yidian.newssdk.exportui.NewsPortalFragment;

public class NewsInformationFragment extends BaseFragment {

    protected View fillStatusBarView;
    private LinearLayout llyNewsInfo;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        fillStatusBarView = mRootView.findViewById(R.id.fillStatusBarView);
        llyNewsInfo = (LinearLayout) mRootView.findViewById(R.id.llyNewsInfo);

        //使用默认样式，新建资讯界面
        NewsPortalFragment newsPortalFragment = new NewsPortalFragment();
        // Adding it through the child fragment manager ties its lifecycle to this fragment.
        // commitAllowingStateLoss lets the commit go through instead of throwing if the state was
        // already saved.
        getChildFragmentManager().beginTransaction().add(R.id.llyNewsInfo, newsPortalFragment).show(newsPortalFragment).commitAllowingStateLoss();

        // This cast needs the spacer's parent to be a LinearLayout. The spacer's width fills the
        // parent and its height comes from getStatusBar().
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fillStatusBarView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = getStatusBar();
        fillStatusBarView.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsinfomation;
    }

}
