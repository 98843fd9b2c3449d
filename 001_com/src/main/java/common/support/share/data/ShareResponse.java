/*
 * A BaseResponse whose data field carries one ShareBean.
 */
package common.support.share.data;

import common.support.model.BaseResponse;

public class ShareResponse extends BaseResponse {
    public ShareBean data;
}
