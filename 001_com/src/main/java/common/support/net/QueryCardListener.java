/*
 * A callback for speed card queries. The success list may hold CardData or any subtype that the
 * response declares.
 */
package common.support.net;

import java.util.List;

import common.support.model.CardData;

/**
 * Result of a speed card query: a non-empty card list, or a failure (no cards, or the request
 * failed).
 */
public interface QueryCardListener {

    void queryCardSuccess(List<? extends CardData> cards);

    void queryCardFail();
}
