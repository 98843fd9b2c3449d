/*
 * Receives callbacks from the push SDK (com.igexin.sdk) and mostly turns them into debug logs.
 * Pass-through messages are decoded from UTF-8 and forwarded to QjpPushManager.handleMsg, which
 * may post a local notification. A newly reported client id is forwarded to
 * QjpPushManager.bindGTClientId. Command results are dispatched by action code to one of four
 * private handlers, three of which map a numeric result code onto a localized string resource
 * before logging it. The static counter is shared by every instance of the service in the process.
 */
package common.support.push;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import common.support.R;

import java.nio.charset.StandardCharsets;

/**
 * 继承 GTIntentService 接收来自个推的消息
 * onReceiveMessageData 处理透传消息
 * onReceiveClientId 接收 cid
 * onReceiveOnlineState cid 离线上线通知
 * onReceiveCommandResult 各种事件处理回执
 */
public class GTPushIntentService extends GTIntentService {
    private static final String TAG = "GTPushIntentService";
    /**
     * Process-wide count of payloads that equalled the push_transmission_data string. It only
     * grows and is appended as a suffix: the first match gets "-0", the second "-1".
     */
    private static int cnt = 0;


    /**
     * Android creates services through a public no-argument constructor, so this must stay.
     */
    public GTPushIntentService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * Handles a pass-through message. The identifiers are only logged, and the payload is decoded
     * and handed to QjpPushManager before the display step.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid);

        // A missing payload is logged as an error and nothing is forwarded, so no notification
        // results from it.
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // The bytes are decoded as UTF-8. Text in another encoding arrives garbled and then
            // fails JSON parsing in handleMsg, which catches and logs that failure.
            String pushMsg = new String(payload, StandardCharsets.UTF_8);
            Log.d(TAG, "receiver payload = " + pushMsg);
            // handleMsg gets the text before any counter suffix is added, so it parses the payload
            // exactly as received. taskid and messageid travel with it for the feedback receipt
            // and the show statistic.
            QjpPushManager.getInstance().handleMsg(context, pushMsg, taskid, messageid);
            //透传消息显示在界面
            if (pushMsg.equals(getResources().getString(R.string.push_transmission_data))) {
                // Only a payload equal to the configured string is changed. With cnt at 2, the
                // text gains "-2" and cnt moves to 3.
                pushMsg = pushMsg + "-" + cnt;
                cnt++;
            }
            sendMessage(pushMsg, 0);
        }

        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    /**
     * Called with this device's client id. The id is passed on to be stored, added to request
     * headers and registered with the backend.
     */
    @Override
    public void onReceiveClientId(Context context, String cid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + cid);
        QjpPushManager.getInstance().bindGTClientId(cid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    /**
     * command 返回事件监听，domain 分为 setTags(设置标签)/bindAlias(绑定别名)/unbindAlias(解除绑定别名)/feedback(回执)
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // The action code decides which subtype cmdMessage is cast to. Any code other than the
        // four handled here ends after the log above.
        int action = cmdMessage.getAction();

        if (action == 10010) {
            bindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            unbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * Only logs the arriving notification's fields. No feedback receipt or show statistic is sent
     * from here, unlike for the notifications QjpPushManager builds itself.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();

        // 透传的在receive回调中处理，通知消息在这里处理
        Log.d(TAG, "onNotificationMessageArrived -> " + "appid = " + appid
                + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid + "\ntitle = " + title + "\ncontent = " + content);
    }

    /**
     * Only logs the clicked notification's fields. No click statistic or click receipt is sent
     * from this callback.
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        String title = msg.getTitle();
        String content = msg.getContent();

        Log.d(TAG, "onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid +
                "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid + "\ntitle = "
                + title + "\ncontent = " + content);
    }

    /**
     * Maps the tag-setting result code onto a localized message and logs it together with the
     * request's sn.
     */
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // Starts as the unknown-exception text. Any code missing from the switch, such as 20007,
        // is therefore reported as unknown.
        String text = getResources().getString(R.string.add_tag_unknown_exception);
        // code must be a decimal integer string, because Integer.valueOf throws
        // NumberFormatException for null or non-numeric text.
        switch (Integer.valueOf(code)) {
            case 0:
                text = getResources().getString(R.string.add_tag_success);
                break;
            case 20001:
                text = getResources().getString(R.string.add_tag_error_count);
                break;
            case 20002:
                text = getResources().getString(R.string.add_tag_error_frequency);
                break;
            case 20003:
                text = getResources().getString(R.string.add_tag_error_repeat);
                break;
            case 20004:
                text = getResources().getString(R.string.add_tag_error_unbind);
                break;
            case 20005:
                text = getResources().getString(R.string.add_tag_unknown_exception);
                break;
            case 20006:
                text = getResources().getString(R.string.add_tag_error_null);
                break;
            case 20008:
                text = getResources().getString(R.string.add_tag_error_not_online);
                break;
            case 20009:
                text = getResources().getString(R.string.add_tag_error_black_list);
                break;
            case 20010:
                text = getResources().getString(R.string.add_tag_error_exceed);
                break;

            default:
                break;
        }

        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Same pattern as setTagResult, but with bind-alias codes 30001–30008 and the bind_alias
     * string set.
     */
    private void bindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        // Unlisted codes keep the unknown-exception text, and code 30004 maps to that same text
        // explicitly.
        String text = getResources().getString(R.string.bind_alias_unknown_exception);
        switch (Integer.valueOf(code)) {
            case 0:
                text = getResources().getString(R.string.bind_alias_success);
                break;
            case 30001:
                text = getResources().getString(R.string.bind_alias_error_frequency);
                break;
            case 30002:
                text = getResources().getString(R.string.bind_alias_error_param_error);
                break;
            case 30003:
                text = getResources().getString(R.string.bind_alias_error_request_filter);
                break;
            case 30004:
                text = getResources().getString(R.string.bind_alias_unknown_exception);
                break;
            case 30005:
                text = getResources().getString(R.string.bind_alias_error_cid_lost);
                break;
            case 30006:
                text = getResources().getString(R.string.bind_alias_error_connect_lost);
                break;
            case 30007:
                text = getResources().getString(R.string.bind_alias_error_alias_invalid);
                break;
            case 30008:
                text = getResources().getString(R.string.bind_alias_error_sn_invalid);
                break;
            default:
                break;
        }

        Log.d(TAG, "bindAlias result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Matches bindAliasResult code for code, but reads its texts from the unbind_alias string set.
     */
    private void unbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        String text = getResources().getString(R.string.unbind_alias_unknown_exception);
        switch (Integer.valueOf(code)) {
            case 0:
                text = getResources().getString(R.string.unbind_alias_success);
                break;
            case 30001:
                text = getResources().getString(R.string.unbind_alias_error_frequency);
                break;
            case 30002:
                text = getResources().getString(R.string.unbind_alias_error_param_error);
                break;
            case 30003:
                text = getResources().getString(R.string.unbind_alias_error_request_filter);
                break;
            case 30004:
                text = getResources().getString(R.string.unbind_alias_unknown_exception);
                break;
            case 30005:
                text = getResources().getString(R.string.unbind_alias_error_cid_lost);
                break;
            case 30006:
                text = getResources().getString(R.string.unbind_alias_error_connect_lost);
                break;
            case 30007:
                text = getResources().getString(R.string.unbind_alias_error_alias_invalid);
                break;
            case 30008:
                text = getResources().getString(R.string.unbind_alias_error_sn_invalid);
                break;
            default:
                break;
        }

        Log.d(TAG, "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Logs every field of the feedback receipt under the onReceiveCommandResult label; the result
     * is not acted on.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = "
                + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }


    private void sendMessage(String data, int what) {
    }
}
