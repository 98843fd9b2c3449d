package common.support.model;

/**
 * Answer of the app suspension (floating entry) config request (CQRequestTool.postAppSuspensionConfig).
 */
public class MainPopSuspensionBean extends BaseResponse {
}
