/*
 * Response envelope whose data is a plain list of search words, null unless set.
 */
package common.support.model;

import java.util.List;

/**
 * Answer of the hot word / associate word requests (CQRequestTool.getHotWord and others).
 */
public class SearchModel extends BaseResponse {
    public List<String> data;
}
