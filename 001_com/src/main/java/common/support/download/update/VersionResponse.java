/*
 * Common response envelope whose payload is VersionData.
 */
package common.support.download.update;

import common.support.model.BaseResponse;

public class VersionResponse extends BaseResponse {

    private VersionData data;

    public VersionData getData() {
        return data;
    }
}
