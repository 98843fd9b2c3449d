/*
 * Fires ad impression and click tracking URLs for one ad source by handing each URL to ApiTools on
 * a pooled background thread. The show and click reports share one flow: a null or empty list
 * returns at once, otherwise one task walks the list and issues one request per URL, only logging
 * each outcome. Video-loaded, close and download reports have empty bodies, so this class sends
 * nothing for those events.
 */
package com.qualavel.adlib.apiad.adsdkx.report;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.adlib.apiad.adsdkx.ThreadManager;
import com.qualavel.adlib.apiad.adsdkx.api.ApiTools;
import com.qualavel.adlib.apiad.adsdkx.api.OnNetDataListener;

import java.util.List;

import common.support.utils.Logger;

public class DevilFishReport extends AdActionUpReport {

    @Override
    public void showAdActionUpReport(Context context,String adType, List<String> showReportUrlList) {
        // Returning here keeps an empty or null list from submitting a do-nothing task to the
        // pool.
        if(showReportUrlList==null||showReportUrlList.size()==0){
            return;
        }
        // The whole loop runs as one pool task off the caller's thread, starting requests in list
        // order; a list of three URLs yields three requests.
        ThreadManager.getThreadPollProxy().execute(() -> {
            for (String url : showReportUrlList) {
                // Each URL gets its own listener, and a failure is only logged with its code and
                // message, so the loop carries on with no retry.
                ApiTools.reportAdDataActionStringCallBack(context,url,new OnNetDataListener.OnGetNetDataListener<Object>() {
                    @Override
                    public void onSuccess(Object bean) {
                        Logger.i("samLeeDevilFish------->","ad success report");
                    }

                    @Override
                    public void onFail(Integer code, String msg, Object data) {
                        Logger.i("samLeeDevilFish------->","ad onFail report code:"+code+";msg:"+msg);
                    }

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        // Params pass through unchanged, so the request adds nothing beyond the
                        // URL itself.
                        return params;
                    }
                });
            }
        });

    }

    @Override
    public void showAdVideoLoadedUpReport(Context context, String adType, List<String> showReportUrlList) {

    }

    @Override
    public void onClickAdActionUpReport(Context context, String adType,List<String> clickReportUrlList) {
        if(clickReportUrlList==null||clickReportUrlList.size()==0){
            return;
        }
        // Same guard-then-background-loop pattern as the impression report above.
        ThreadManager.getThreadPollProxy().execute(() -> {
            for (String url : clickReportUrlList) {
                ApiTools.reportAdDataActionStringCallBack(context, url, new OnNetDataListener.OnGetNetDataListener<Object>() {
                    @Override
                    public void onSuccess(Object bean) {
                        Logger.i("samLeeDevilFish------->", "ad success report");
                    }

                    @Override
                    public void onFail(Integer code, String msg, Object data) {
                        Logger.i("samLeeDevilFish------->", "ad onFail report code:" + code + ";msg:" + msg);
                    }

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }
                });

            }
        });
    }

    @Override
    public void onCloseAdVideoActionUpReport(Context context, String adType,List<String> clickReportUrlList,String playedTime) {
    }

    @Override
    public void onDownLoadActionUpReport(Context context, String adType,List<String> clickReportUrlList) {
    }
}
