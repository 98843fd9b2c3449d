/*
 * Turns push messages into in-app navigation. handlePush parses the JSON message with Gson and
 * passes its extra data to handlePushJump. handlePushJump fires an ACTION_VIEW intent at a fixed
 * app deep link, with that data attached under "pushMsg". handleTaskPushJump instead queries task
 * info by its code and hands the returned data to ClickHelper.
 */
package com.qualavel.client.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable

import com.google.gson.Gson
import com.lzy.okgo.model.HttpParams
import com.qualavel.client.ui.ClickHelper

import common.support.base.BaseApp
import common.support.model.UserTaskData
import common.support.net.CQRequestTool
import common.support.net.NetUtils
import common.support.push.PushEntity
import common.support.push.PushExtraDataEntity
import common.support.utils.Logger

object PushHandleUtils {


    /**
     * 处理推送消息跳转
     */
    fun handlePush(message:String?){
        // Any parse or launch exception is caught and dropped, so a bad message just opens
        // nothing.
        try {
            if (message!=null){
                Logger.d("BrinotiaPush","pushMsg:$message")
                val pushEntity = Gson().fromJson(message,PushEntity::class.java)
                pushEntity?.run {
                    handlePushJump(extraData)
                }
            }
        } catch (e: Exception) {
        }
    }


    private fun handlePushJump(pushEntity: PushExtraDataEntity){
        var intent = Intent()
        var uri = Uri.parse("qualavel://app/main")
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        // The cast needs the extra data to be Parcelable; a failure here is caught in handlePush.
        intent.putExtra("pushMsg", pushEntity as Parcelable)
        // Needed because the activity starts from the application context, not from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getContext().startActivity(intent)
    }

    @JvmStatic
    fun handleTaskPushJump(context: Context, taskCode: String) {
        CQRequestTool.queryTaskInfo(context,UserTaskData::class.java,
            object : NetUtils.OnGetNetDataListener<UserTaskData> {
                override fun onParams(params: HttpParams?): HttpParams {
                    // The task code goes into the request as the "code" parameter.
                    params?.put("code", taskCode)
                    return params!!
                }

                // A null response is ignored.
                override fun onSuccess(response: UserTaskData?) {
                    response?.run {
                        ClickHelper.transItemData(context,data,null,false)
                    }
                }

                // Failures are ignored, so nothing opens.
                override fun onFail(status: Int, msg: String?, response: UserTaskData?) {
                }
            })
    }
}
