/*
 * Response envelope whose data carries the result of doubling the red packet.
 */
package common.support.model.redpackage;

import common.support.model.BaseResponse;

/**
 * Answer of /keyboard/redPacket/double (CQRequestTool.packageDouble).
 */
public class PackageDoubleResponse extends BaseResponse {
    public PackageDoubleBean data;
}
