/*
 * A BaseResponse whose public data field holds the HomeData payload.
 */
package common.support.model;

public class HomeResponse extends BaseResponse {
    public HomeData data;
}
