package common.support.model;

/**
 * Answer of the ad report request; only code and message are read.
 */
public class CollectAdResponse extends BaseResponse {
}
