/*
 * Fetches the reward count from the status endpoint and hands it to the attached
 * IEntertainmentView as an int. Request failures are ignored. The result is dropped if no view is
 * attached when it arrives.
 */
package com.qualavel.entertainment.task.presenter;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.entertainment.task.model.EntertainmentApi;
import com.qualavel.entertainment.task.model.RewardNumData;
import com.qualavel.entertainment.task.model.RewardNumResponse;
import com.qualavel.entertainment.task.view.iview.IEntertainmentView;

import common.support.base.BasePresenter;
import common.support.net.NetUtils;
import common.support.utils.StringUtils;

public class EntertainmentPresenter extends BasePresenter<IEntertainmentView> {
    private EntertainmentApi mApi = new EntertainmentApi();

    public void getRewardNum() {
        mApi.getRewardNum(RewardNumResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                // A response of any other type is ignored, and the view gets no call.
                if (data instanceof RewardNumResponse) {
                    RewardNumResponse response = (RewardNumResponse) data;
                    handleResponse(response);
                }
            }

            @Override
            public void onFail(int code, String errorMsg, Object data) {
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    private void handleResponse(RewardNumResponse response) {
        RewardNumData data = response.getData();
        // The count arrives as a string and is converted with StringUtils.parseInt before it is
        // handed to the view.
        int num = StringUtils.parseInt(data.getCnt());
        // The view may have detached while the request was in flight.
        if (getView() != null) {
            getView().onGetRewardNum(num);
        }
    }
}
