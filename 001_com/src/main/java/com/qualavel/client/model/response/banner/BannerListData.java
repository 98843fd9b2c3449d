package com.qualavel.client.model.response.banner;

import com.qualavel.client.model.BaseResponse;

import java.util.List;

/**
 * Response wrapper exposing the banner list as a public field; null if never assigned.
 */
public class BannerListData extends BaseResponse {
    public List<BannerData> data;
}
