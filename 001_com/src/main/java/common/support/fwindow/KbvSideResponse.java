/*
 * Response envelope whose data holds KbvSideInfo entries, the type FloatBallService shows. data is
 * null when the answer lacks it.
 */
package common.support.fwindow;

import common.support.model.BaseResponse;

import java.util.ArrayList;

/**
 * Answer of the side-activity request (CQRequestTool.getSideInfo): the activities shown by the
 * float ball for the requested environment.
 */
public class KbvSideResponse extends BaseResponse {
    public ArrayList<KbvSideInfo> data;
}
