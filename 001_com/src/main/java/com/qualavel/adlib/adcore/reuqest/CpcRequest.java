/*
 * Loads one ad through the CPCAdManager's request object and wraps the returned bundle as an
 * AdEntity. loadCpcRequest reuses the manager's current request or asks its factory for a new one,
 * binds handResponse as the content listener, then invokes the load with pixel sizes.
 */
package com.qualavel.adlib.adcore.reuqest;

import android.text.TextUtils;

import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliFactory;
import com.elvenor.advlib.core.MaterialAdapter;
import com.qualavel.adlib.adcore.cache.AdEntity;
import com.qualavel.adlib.adcore.cpc.CPCAdManager;
import com.qualavel.adlib.bean.AdChannelBean;

import common.support.base.BaseApp;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CpcRequest extends AdRequest {

    public CpcRequest(AdChannelBean channelBean) {
        super(channelBean);
    }

    @Override
    public void requestAd(AdCallBack callBack) {
        super.requestAd(callBack);
        loadCpcRequest();
    }

    private void loadCpcRequest() {
        ICliFactory factory = CPCAdManager.getInstance().getFactory();
        // With no factory, or no request from either source, the method returns before binding a
        // listener or invoking a load.
        if (factory == null) return;
        com.elvenor.advlib.core.AdRequest adRequest =
                CPCAdManager.getInstance().getCurrentAdRequest();
        if (adRequest == null){
            adRequest = factory.getADRequest();
        }
        if (adRequest == null) return;
        adRequest.bindAdContentListener(bundle -> handResponse(bundle));
        // Unset sizes fall back to 640 by 360 before DisplayUtil.dip2px; height is passed to
        // InvokeADV before width.
        int dpWidth = DisplayUtil.dip2px(BaseApp.getContext(), mAdWidth > 0 ? mAdWidth : 640);
        int dpHeight = DisplayUtil.dip2px(BaseApp.getContext(), mAdHeight > 0 ? mAdHeight : 360);

        adRequest.InvokeADV(mAdChannelBean.getDspPositionCode(), 1, dpHeight, dpWidth);

    }

    private void handResponse(ICliBundle bundle){
        // A bundle carrying a non-empty lastError is a failure with code 0 whose message is that
        // error.
        if (bundle == null || !TextUtils.isEmpty(bundle.lastError)){
            onAdFail(0, bundle == null ? "SDK返回数据为空" : bundle.lastError);
        }else {
            isRequestSuccess = true;
            List<AdEntity> entityList = new ArrayList<>();
            entityList.add(cpcDataToEntity(bundle));
            onAdSuccess(entityList);
        }
    }

    private AdEntity cpcDataToEntity(ICliBundle bundle) {
        AdEntity adEntity = new AdEntity();
        MaterialAdapter adapter = new MaterialAdapter(bundle);
        adEntity.setCpcAdapter(adapter);
        // onShowedReport is called as soon as the entity is built, before the entity reaches the
        // callback.
        adapter.onShowedReport();
        adEntity.setAdTitle(bundle.title);
        adEntity.setAdDescription(bundle.content);
        // Arrays.asList gives a fixed-size list backed by the bundle's array; when the array is
        // null the image list is left unset.
        if (bundle.bmpurlarr != null) {
            adEntity.setImageLis(Arrays.asList(bundle.bmpurlarr));
        }
        adEntity.setiCliBundle(bundle);
        adEntity.setAdChannel(mAdChannelBean.getDspCode());
        adEntity.setAdType(mAdChannelBean.getPositionType());
        adEntity.setAdPositionId(mAdChannelBean.getId());
        adEntity.setAdPlaceId(mAdChannelBean.getDspPositionCode());
        adEntity.setTimeSpan(System.currentTimeMillis());
        return  adEntity;
    }

    @Override
    String getSdkAppId() {
        return null;
    }

}
