/*
 * Logs one shown ad's identifiers and posts them through CQRequestTool.uploadAdData, expecting a
 * BaseResponse; success and failure are only logged.
 */
package com.qualavel.adlib.utils;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.Logger;

import java.util.HashMap;

public class AdUploadUtil {

    public static void uploadAdData(String adPositionId,int adPositionType,int dspCode,String dspAppCode, String dspPositionCode){
        Logger.i("uploadAdData","adCode = " + adPositionId + " adPositionType = " + adPositionType
                                + " dspCode = " + dspCode + " dspAppCode = " + dspAppCode + " dspPositionCode = " + dspPositionCode);

        CQRequestTool.uploadAdData(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public void onSuccess(Object obj) {
                Logger.i("uploadAdData","onSuccess");
            }

            @Override
            public void onFail(int status, String error, Object obj) {
                Logger.i("uploadAdData","onFail : status = " + status);
            }

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("adCode", adPositionId);
                params.put("adPositionType", String.valueOf(adPositionType));
                params.put("dspCode", String.valueOf(dspCode));
                params.put("dspAppCode", dspAppCode);
                params.put("dspPositionCode", dspPositionCode);
                return params;
            }
        });
    }
}
