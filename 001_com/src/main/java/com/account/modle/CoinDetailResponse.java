/*
 * Response wrapper whose data holds one page of CoinDetail entries; CoinDetailActivity treats a
 * null list as an empty page.
 */
package com.account.modle;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * A page of the coin log, newest first.
 */
public class CoinDetailResponse extends BaseResponse {
    public List<CoinDetail> data;
}
