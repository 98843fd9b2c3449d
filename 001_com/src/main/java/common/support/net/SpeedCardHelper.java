/*
 * Wraps the card query request and reduces its answer to the two QueryCardListener outcomes,
 * checking for a null listener in every branch.
 */
package common.support.net;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;

import common.support.model.response.GetCardResponse;
import common.support.utils.Logger;

/**
 * Speed cards (double typing coins for a number of keys): asks the server for the user's cards.
 */
public class SpeedCardHelper {

    private static final String TAG = "SpeedCardHelper";

    /**
     * The private constructor prevents instances, so the class is used only through its static
     * method.
     */
    private SpeedCardHelper() {
    }

    /**
     * Calls queryCardSuccess with a non-empty list, otherwise queryCardFail (no card, or an error).
     * The listener may be null.
     */
    public static void queryCard(Context context, final QueryCardListener listener) {
        CQRequestTool.queryCard(context, GetCardResponse.class, new NetUtils.OnGetNetDataListener<GetCardResponse>() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // Adds no parameters of its own; the request's params pass through unchanged.
                return params;
            }

            @Override
            public void onSuccess(GetCardResponse response) {
                // A null response, null data or an empty list all count as failure, so
                // queryCardSuccess never receives an empty list. For example, "data":[] goes to
                // queryCardFail.
                if (response != null && response.data != null && !response.data.isEmpty()) {
                    if (listener != null) {
                        listener.queryCardSuccess(response.data);
                    }
                } else {
                    Logger.i(TAG, "no speed card");
                    if (listener != null) {
                        listener.queryCardFail();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, GetCardResponse response) {
                // The code and message only reach the log; the listener learns that the query
                // failed but gets no reason.
                Logger.i(TAG, "card query fail " + code + " " + msg);
                if (listener != null) {
                    listener.queryCardFail();
                }
            }
        });
    }
}
