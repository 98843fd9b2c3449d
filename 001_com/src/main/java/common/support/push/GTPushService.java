package common.support.push;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务，由 QjpPushManager.init 交给 SDK 启动
 */
public class GTPushService extends PushService {
}
