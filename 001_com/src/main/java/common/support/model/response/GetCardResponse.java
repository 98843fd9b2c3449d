/*
 * Response envelope whose public data is the list of speed cards, null if absent.
 */
package common.support.model.response;

import java.util.List;

import common.support.model.BaseResponse;
import common.support.model.CardData;

/**
 * Answer of /card/queryCardList: the user's speed cards.
 */
public class GetCardResponse extends BaseResponse {
    public List<CardData> data;
}
