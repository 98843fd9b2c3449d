package common.support.model;

/**
 * Answer of the hot word / associate word requests (CQRequestTool.getHotWord and others).
 */
public class SearchModel extends BaseResponse {
}
