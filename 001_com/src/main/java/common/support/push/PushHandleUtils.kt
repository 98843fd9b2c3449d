package common.support.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.google.gson.Gson
import com.brinotia.innotechpush.bean.BrinotiaMessage
import common.support.base.BaseApp
import common.support.utils.CountUtil
import common.support.utils.Logger
import common.support.utils.StringUtils

object PushHandleUtils {

    fun handlePush(mPushMessage: BrinotiaMessage?) {
        mPushMessage?.let {
            try {
                Logger.i(
                    "BrinotiaPush",
                    "pushMsg:" + mPushMessage.custom
                )
                var pushMsgJson: PushExtraDataEntity? = null
                val gson = Gson()
                val data = it.custom
                if (data != null) {
                    // Gson returns null for empty input, and the let below then skips it.
                    pushMsgJson = gson.fromJson(data, PushExtraDataEntity::class.java)
                }
                pushMsgJson?.let { pushMsgJson ->
                    handlePushJump(pushMsgJson)
                }
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Only records the show event; it does not jump.
     */
    fun handleShowMsg(mPushMessage: BrinotiaMessage?) {
        mPushMessage?.let {
            try {
                it.custom?.let { msg ->
                    if (!TextUtils.isEmpty(msg)) {
                        val pushExtraData =
                            Gson().fromJson(msg, PushExtraDataEntity::class.java)
                        countShowEvent(pushExtraData.taskid)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    fun handleClickPush(mPushMessage: BrinotiaMessage) {
        try {
            val customMsg =
                mPushMessage.custom
            if (!TextUtils.isEmpty(customMsg)) {
                val pushExtraData =
                    Gson().fromJson(customMsg, PushExtraDataEntity::class.java)
                // The jump runs before counting, so if starting the activity throws, the click is
                // not counted.
                handlePushJump(pushExtraData)
                countClickEvent(BaseApp.getContext(), pushExtraData.taskid, pushExtraData)
            }
        } catch (e: Exception) {
        }
    }

    fun handlePush(message: String?) {
        try {
            var pushMsgJson: PushEntity? = null
            if (message != null) {
                Logger.d("BrinotiaPush", "pushMsg:$message")
                pushMsgJson = Gson().fromJson(message, PushEntity::class.java)
            }
            pushMsgJson?.let {
                // extraData may be null, in which case the intent carries a null pushMsg.
                handlePushJump(pushMsgJson.extraData)
            }
        } catch (e: Exception) {
        }
    }

    private fun handlePushJump(pushEntity: PushExtraDataEntity?) {
        val intent = Intent()
        val uri = Uri.parse("qualavel://app/main")
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        intent.putExtra("pushMsg", pushEntity)
        // The new-task flag allows starting the activity from a context that is not an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        BaseApp.getContext().startActivity(intent)
    }


    fun countShowEvent(taskId: String?) {
        if (StringUtils.isEmpty(taskId)) {
            return
        }
        val map: HashMap<String, String?> = HashMap<String, String?>()
        map["taskId"] = taskId
        CountUtil.doShow(BaseApp.getContext(), 52, 539, map)
    }

    /**
     * taskId only decides whether the event is sent; the recorded taskId comes from pushExtraData,
     * and the map keys mirror the entity's field names.
     */
    fun countClickEvent(context: Context?, taskId: String?, pushExtraData: PushExtraDataEntity?) {
        if (StringUtils.isEmpty(taskId)) {
            return
        }
        if (pushExtraData == null) {
            return
        }
        val map: HashMap<String, String?> = HashMap<String, String?>()
        map["taskId"] = pushExtraData.taskid
        map["openpage"] = pushExtraData.openpage
        map["utm_campaign"] = pushExtraData.utm_campaign
        map["pigJumpUrl"] = pushExtraData.pigJumpUrl
        map["happyJumpUrl"] = pushExtraData.happyJumpUrl
        map["MoneyJumpUrl"] = pushExtraData.MoneyJumpUrl
        map["LittleMoneyJumpUrl"] = pushExtraData.LittleMoneyJumpUrl
        CountUtil.doClick(context, 52, 712, map)
    }


}
