/*
 * Receives push SDK callbacks. The registration guid is reported to the server as clientId with
 * clientType 2. Message callbacks are logged and forwarded to PushHandleUtils. Pass-through
 * messages go to handlePush and clicked notifications go to handleClickPush, both after the
 * superclass call and only for a non-null message. Arrived notifications go to handleShowMsg,
 * which itself tolerates null, before the superclass call.
 */
package common.support.push

import android.content.Context
import com.brinotia.innotechpush.bean.BrinotiaMessage
import com.brinotia.innotechpush.receiver.PushReciver
import com.lzy.okgo.model.HttpParams
import common.support.base.BaseApp
import common.support.model.BaseResponse
import common.support.net.CQRequestTool
import common.support.net.NetUtils
import common.support.utils.Logger

/**
 * 推送消息接收器
 *
 * 注册成功接口回调 onReceiveGuid，guid 为推送唯一标识，收到后上报服务端
 */
class BrinotiaPushReceiver : PushReciver() {

    /**
     * This mutable tag is shared by every log line here, including those from the request listener
     * below.
     */
    var TAG = "BrinotiaPush"
    override fun onReceiveGuid(context: Context?, pushToken: String?) {
        Logger.i(TAG, "onReceiveGuid guid:$pushToken")
        // The superclass call follows once this request has been issued. The listener only logs
        // the outcome, so a failed report is not retried here.
        CQRequestTool.setPushClientId(
            BaseApp.getContext(),
            BaseResponse::class.java,
            object : NetUtils.OnGetNetDataListener<Any?> {
                override fun onParams(params: HttpParams): HttpParams {
                    // pushToken is not checked for null before being added.
                    params.put("clientId", pushToken)
                    params.put("clientType", 2)
                    return params
                }

                override fun onSuccess(response: Any?) {
                    Logger.i(TAG, " set guid success:$pushToken")
                }

                override fun onFail(status: Int, msg: String?, response: Any?) {
                    Logger.i(TAG, " set guid failed:$msg")
                }

            })
        super.onReceiveGuid(context, pushToken)
    }

    /**
     *  透传消息回调
     */
    override fun onReceivePassThroughMessage(
        context: Context?,
        mPushMessage: BrinotiaMessage?,
        pushChannel: String
    ) {
        Logger.i(TAG, "onReceivePassThroughMessage")
        super.onReceivePassThroughMessage(context, mPushMessage, pushChannel)
        if (mPushMessage != null) {
            PushHandleUtils.handlePush(mPushMessage)
        }
    }

    /**
     * 通知栏消息点击回调
     */
    override fun onNotificationMessageClicked(
        context: Context?,
        mPushMessage: BrinotiaMessage?,
        pushChannel: String
    ) {
        Logger.i(TAG, "onNotificationMessageClicked")
        super.onNotificationMessageClicked(context, mPushMessage, pushChannel)
        if (mPushMessage != null) {
            PushHandleUtils.handleClickPush(mPushMessage)
        }
    }

    /**
     * 通知栏消息到达回调
     */
    override fun onNotificationMessageArrived(
        context: Context?,
        mPushMessage: BrinotiaMessage?,
        pushChannel: String
    ) {
        Logger.i(TAG, "onNotificationMessageArrived")
        PushHandleUtils.handleShowMsg(mPushMessage)
        super.onNotificationMessageArrived(context, mPushMessage, pushChannel)
    }

}
