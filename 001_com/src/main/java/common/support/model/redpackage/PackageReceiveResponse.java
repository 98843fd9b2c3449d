/*
 * Response envelope shared by the red packet config and claim answers; data holds the packet
 * state.
 */
package common.support.model.redpackage;

import common.support.model.BaseResponse;

/**
 * Answer of /keyboard/redPacket/config and /keyboard/redPacket/receive.
 */
public class PackageReceiveResponse extends BaseResponse {
    public PackageReceiveBean data;
}
