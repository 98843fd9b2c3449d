/*
 * A BaseResponse whose data field holds a list of BannerData entries.
 */
package common.support.model.banner;

import java.util.List;

import common.support.model.BaseResponse;

public class BannerListData extends BaseResponse {
    public List<BannerData> data;
}
