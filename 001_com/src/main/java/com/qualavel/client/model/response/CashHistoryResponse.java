package com.qualavel.client.model.response;

import com.qualavel.client.model.BaseResponse;
import com.qualavel.client.model.CashHistory;

import java.util.List;

/**
 * Response wrapper for a list of CashHistory; the list stays null until set, not empty.
 */
public class CashHistoryResponse extends BaseResponse {

    private List<CashHistory> data;

    public List<CashHistory> getData() {
        return data;
    }

    public void setData(List<CashHistory> data) {
        this.data = data;
    }
}
