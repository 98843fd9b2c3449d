package common.support.model;

/**
 * Answer of the Alipay activity report (CQRequestTool.reportAlipay); only code and message are read.
 */
public class AlipaModel extends BaseResponse {
}
