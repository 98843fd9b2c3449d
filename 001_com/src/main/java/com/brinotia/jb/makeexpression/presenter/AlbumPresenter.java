/*
 * Asks the server for hot templates when requestHot is called and passes the answer to the view
 * given in the constructor. Both the success and the failure callback call showHot, so the page
 * gets an answer either way.
 */
package com.brinotia.jb.makeexpression.presenter;

import com.fennetec.modle.response.EmotionResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

/**
 * Fetches the hot templates for the album page; an empty list or a failure shows none.
 */
public class AlbumPresenter implements AlbumContract.Presenter {
    private final AlbumContract.View view;

    public AlbumPresenter(AlbumContract.View view) {
        this.view = view;
    }

    @Override
    public void requestHot() {
        CQRequestTool.getHotTemplateApp(BaseApp.getContext(), EmotionResponse.class,
                new NetUtils.OnGetNetDataListener<EmotionResponse>() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        // The request parameters go out unchanged; no extra fields are added.
                        return params;
                    }

                    @Override
                    public void onSuccess(EmotionResponse data) {
                        // A null response, a null list and an empty list all count as none, so the
                        // view only ever gets a non-empty list or null; an empty list, for
                        // example, becomes null.
                        boolean any = data != null && data.getData() != null && !data.getData().isEmpty();
                        view.showHot(any ? data.getData() : null);
                    }

                    @Override
                    public void onFail(int code, String msg, EmotionResponse data) {
                        view.showHot(null);
                    }
                });
    }
}
