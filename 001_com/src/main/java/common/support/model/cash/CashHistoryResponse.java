/*
 * A BaseResponse whose data is a list of CashHistory records; getData returns the stored list, or
 * null if unset.
 */
package common.support.model.cash;

import common.support.model.BaseResponse;

import java.util.List;

public class CashHistoryResponse extends BaseResponse {

    private List<CashHistory> data;

    public List<CashHistory> getData() {
        return data;
    }

    public void setData(List<CashHistory> data) {
        this.data = data;
    }
}
