/*
 * Response envelope whose data is a plain int, left at 0 if never set.
 */
package common.support.model;

/**
 * Answer of a coin grant: data is the number of coins added.
 */
public class AddAdCoinResponse extends BaseResponse {
    public int data;
}
