/*
 * Response envelope whose data holds the offered cash amount as text, not as a number.
 */
package common.support.model.cash;

import common.support.model.BaseResponse;

/**
 * Answer of /oneHundred/getCashAmount: data is the cash amount offered.
 */
public class CashAmountResponse extends BaseResponse {
    public String data;
}
