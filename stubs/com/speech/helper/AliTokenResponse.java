// Stand-in for the speech SDK wrapper (com.speech.helper): the app server's answer to the Aliyun
// speech token request.
package com.speech.helper;

import common.support.model.BaseResponse;

public class AliTokenResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String token;
    }
}
