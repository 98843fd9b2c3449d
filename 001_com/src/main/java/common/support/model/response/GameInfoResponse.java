/*
 * Response envelope for the entertainment page. data is a GameInfoData, read and written through
 * its getter and setter, and null when the answer has none.
 */
package common.support.model.response;

import common.support.model.BaseResponse;
import common.support.model.GameInfoData;

/**
 * Answer of /gametab/all: the entertainment page's banners, games and novels. Same envelope as
 * the entertainment module's own GameInfoResponse, but its data is a GameInfoData.
 */
public class GameInfoResponse extends BaseResponse {
    private GameInfoData data;

    public GameInfoData getData() {
        return data;
    }

    public void setData(GameInfoData data) {
        this.data = data;
    }
}
