/*
 * Passes the result of a card query to a QueryCardListener, reporting success only when the card
 * list is present and non-empty, and failure otherwise. With a null listener, outcomes are only
 * logged.
 */
package common.support.net

import com.lzy.okgo.model.HttpParams
import common.support.model.response.GetCardResponse
import common.support.utils.Logger

class CardQueryCallback(private val queryStatusListener: QueryCardListener?) :
    NetUtils.OnGetNetDataListener<GetCardResponse> {
    override fun onParams(httpParams: HttpParams?): HttpParams {
        // Passes the request parameters through unchanged; a null argument throws here.
        return httpParams!!
    }

    override fun onSuccess(getCardResponse: GetCardResponse?) {
        // An empty or missing card list is handled the same way as a network failure, through
        // queryCardFail.
        if (getCardResponse != null && getCardResponse.data != null && getCardResponse.data.size > 0) {
            if (queryStatusListener != null) {
                queryStatusListener.queryCardSuccess(getCardResponse.data)
            }
        } else {
            Logger.i("card query day out")
            if (queryStatusListener != null) {
                queryStatusListener.queryCardFail()
            }
        }
    }

    override fun onFail(status: Int, msg: String?, getCardResponse: GetCardResponse?) {
        Logger.i("card query fail")
        if (queryStatusListener != null) {
            queryStatusListener.queryCardFail()
        }
    }
}
