package common.biz.service;

import android.content.Context;

/**
 * 业务接口（快应用版本）：在 CommonBizService 的基础上增加设置页和输入法设置页跳转。
 */
public interface FastAppComService extends CommonBizService {

    void jumpToSetting();

    void jumpToInputSetting(Context context, boolean needShowSuccessEvent);
}
