/*
 * A BaseResponse whose data field carries the ParameterConfig settings.
 */
package common.support.model.config;

import common.support.model.BaseResponse;

public class AppConfig extends BaseResponse {
    public ParameterConfig data;
}
