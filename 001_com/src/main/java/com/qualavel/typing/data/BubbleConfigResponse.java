/*
 * Response wrapper whose data field holds the bubble icon configuration.
 */
package com.qualavel.typing.data;

import common.support.model.BaseResponse;

public class BubbleConfigResponse extends BaseResponse {
    public BubbleIconConfig data;
}
