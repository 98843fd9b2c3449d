/*
 * Response envelope whose data holds the gold box settings, with a getter and setter; a null data
 * means the answer carried no settings.
 */
package common.support.model.response;

import common.support.model.BaseResponse;
import common.support.model.config.GoldBoxConfig;

/**
 * Answer of the gold box config request.
 */
public class GoldBoxConfigResponse extends BaseResponse {
    private GoldBoxConfig data;

    public GoldBoxConfig getData() {
        return data;
    }

    public void setData(GoldBoxConfig data) {
        this.data = data;
    }
}
