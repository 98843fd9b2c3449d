/*
 * A process-wide singleton that wraps the push SDK: it starts the SDK, sets tags and aliases, and
 * binds the device's client id to local storage, HTTP headers and the backend. Pass-through
 * payloads flow from GTPushIntentService into handleMsg. handleMsg parses the JSON into PushEntity
 * and, when extra data is present, calls notification to build and post a local notification.
 * Posting also sends a show receipt to the SDK and a show statistic, both keyed by the task id.
 * The click statistic is left public for callers.
 */
package common.support.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.lzy.okgo.model.HttpParams;

import common.support.R;
import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.okgo.OKGoHelper;
import common.support.utils.BasePermissionUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class QjpPushManager {
    private static final String TAG = "QjpPushManager";

    /**
     * Created lazily on the first getInstance call and then kept for the life of the process.
     */
    private static QjpPushManager mInstance;

    /**
     * Action codes for sendFeedbackMessage. This class itself sends only PUSH_EVENT_SHOW.
     */
    public static final int PUSH_EVENT_SHOW = 90001;
    public static final int PUSH_EVENT_CLICK  = 90003;


    public static QjpPushManager getInstance() {
        if (mInstance == null) {
            mInstance = new QjpPushManager();
        }
        return mInstance;
    }

    private QjpPushManager() {

    }

    /**
     * 推送SDK初始化
     */
    public void init() {
        //初始化个推
        PushManager.getInstance().initialize(BaseApp.getContext(), GTPushService.class);

        //注册个推消息接收服务
        PushManager.getInstance().registerPushIntentService(BaseApp.getContext(), GTPushIntentService.class);
    }

    /**
     * 设置默认推送标签
     * @param tags 标签
     */
    public void setDefaultPushTags(String tags) {
        // Wraps one tag into a one-element array. A null argument becomes {null}, which has length
        // 1 and so passes the emptiness check in setPushTags.
        setPushTags(new String[]{tags});
    }

    /**
     * 设置标签，为空时不处理
     * @param tags 标签列表
     */
    public void setPushTags(String[] tags) {
        // Null or empty arrays return before the SDK is touched.
        if (tags == null || tags.length == 0) {
            return;
        }
        // Each name becomes one Tag in the same order, and duplicates are passed on unchanged.
        Tag[] t = new Tag[tags.length];
        for (int i = 0; i < tags.length; i++) {
            Tag tag = new Tag();
            tag.setName(tags[i]);
            t[i] = tag;
        }
        // The current time in milliseconds, as a decimal string, goes in as the third argument, so
        // calls in different milliseconds carry different values. The return code is only logged.
        int ret = PushManager.getInstance().setTag(BaseApp.getContext(), t, "" + (new Date().getTime()));
        Logger.i("push set tag result:[" + ret + "]");
    }

    /**
     * 绑定别名
     * @param alias 别名
     */
    public void setPushAlis(String alias) {
        // Only an alias that StringUtils.isEmpty does not reject is bound. Otherwise the call does
        // nothing.
        if(!StringUtils.isEmpty(alias)){
            //绑定
            PushManager.getInstance().bindAlias(BaseApp.getContext(), alias);
        }
    }

    /**
     * 绑定推送id
     * @param cid 在push sdk中的唯一标识
     */
    public void bindGTClientId(final String cid) {
        // In order: the id is saved under "save_client_id", set as an OkGo request header, saved
        // again, and then reported to the backend.
        Logger.d("bindGTClientId start ... cid["+cid+"]");
        SPUtils.put(BaseApp.getContext(), "save_client_id", cid);
        /// 请求添加头
        OKGoHelper.getInstance().setOkGoHeader(BaseApp.getContext(), cid);
        SPUtils.put(BaseApp.getContext(), "save_client_id", cid);
        //绑定push id
        CQRequestTool.bindClientId(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The id is sent as the "clientId" parameter. Success and failure are only logged,
                // with no retry.
                params.put("clientId", cid);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                Logger.d("bindGTClientId success");
            }

            @Override
            public void onFail(int code, String msg, Object extra) {
                Logger.d("bindGTClientId fail: code-" + code);
            }
        });
    }

    /**
     * Null input, a null Gson result (as for empty text) or missing extra data all end quietly
     * without a notification.
     */
    public void handleMsg(Context context, String data, String taskId, String messageId) {
        Logger.d(TAG, "PushMsg: " + data);
        if (data == null) {
            return;
        }
        // Malformed JSON and any other exception are caught and logged, so a bad payload does not
        // propagate back into the SDK service.
        try {
            Gson gson = new Gson();
            PushEntity pushEntity = gson.fromJson(data, PushEntity.class);
            if (pushEntity == null) {
                return;
            }
            PushExtraDataEntity extraDataEntity = pushEntity.getExtraData();
            if (extraDataEntity == null) {
                return;
            }
            notification(context, extraDataEntity,taskId,messageId);

        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Builds the tap intent and the notification from the extra data, posts the notification, then
     * sends the show receipt and the show statistic.
     */
    public void notification(Context context, PushExtraDataEntity extraDataEntity,String taskId,String messageId) {
        try {
            Intent intent;
            //满足条件时通过链接打开主页，否则启动应用
            if (BasePermissionUtils.checkInList(context) && BasePermissionUtils.checkIsDefault(context)) {
                // The deep link to the main page is used only when both permission checks pass;
                // otherwise the package's launch intent opens the app.
                Uri uri = Uri.parse("qualavel://app/main");
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
            } else {
                PackageManager pm = BaseApp.getContext().getPackageManager();
                String packageName = BaseApp.getContext().getPackageName();
                intent = pm.getLaunchIntentForPackage(packageName);
            }

            // getLaunchIntentForPackage can return null, so extras are added only to a real
            // intent. NEW_TASK is needed because the activity is started from outside an activity
            // context.
            if (intent != null) {
                intent.putExtra("pushMsg", extraDataEntity);
                intent.putExtra("taskId", taskId);
                intent.putExtra("messageId", messageId);
                intent.putExtra("isFromPush", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // A random request code gives each notification its own PendingIntent, so extras from
            // an earlier notification are not reused. FLAG_ONE_SHOT lets it fire once.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
            // The channel id "supMsgId" must match the channel created below on API 26 and later.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApp.getContext(), "supMsgId");
            builder.setAutoCancel(true)//消息在点击后是否要自动取消
                    .setTicker(extraDataEntity.getTitle())
                    .setContentTitle(extraDataEntity.getTitle())
                    .setContentText(extraDataEntity.getContent())
                    .setSmallIcon(R.mipmap.push_small);//通知栏消息图标
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setContentIntent(pendingIntent);
            builder.setDefaults(Notification.DEFAULT_ALL);
            Notification notification = builder.build();
            notification.iconLevel = R.mipmap.push;
            NotificationManager notificationManager = (NotificationManager) BaseApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Re-creating a channel with an existing id does not change its importance, so
                // running this for every notification is harmless.
                if (Build.VERSION.SDK_INT >= 26) {
                    String channelDescription = "supchannelName";
                    NotificationChannel mChannel = new NotificationChannel("supMsgId", channelDescription, NotificationManager.IMPORTANCE_HIGH);
                    // Register the channel with the system. You can't change the importance
                    // or other notification behaviors after this.
                    notificationManager.createNotificationChannel(mChannel);
                }
                Random random = new Random();
                // A random id usually keeps notifications from replacing one another; only a
                // repeated id overwrites an earlier one.
                notificationManager.notify(random.nextInt(), notification);
                //回执消息
                QjpPushManager.getInstance().sendFeedbackMessage(context,taskId,messageId,QjpPushManager.PUSH_EVENT_SHOW);
                //上传通知栏消息展示
                countShowEvent(context, taskId);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage());
        }
    }

    //回执消息
    public void sendFeedbackMessage(Context context,String taskId ,String messageId,int action){
        // A receipt needs both ids; if either is empty, the SDK call is skipped.
        if (StringUtils.isEmpty(taskId) || StringUtils.isEmpty(messageId)) {
            return;
        }
        PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, action);
    }

    /**
     * Reports a show event for the task id with the fixed arguments 52 and 539. An empty task id
     * sends nothing.
     */
    private void countShowEvent(Context context, String taskId) {
        if (StringUtils.isEmpty(taskId)) {
            return;
        }
        HashMap<String, String> part = new HashMap<>();
        part.put("taskId", taskId);
        CountUtil.doShow(context, 52, 539, part);
    }

    /**
     * Click counterpart of countShowEvent, using 52 and 712. It is skipped when the task id is
     * empty.
     */
    public void countClickEvent(Context context, String taskId) {
        if (StringUtils.isEmpty(taskId)) {
            return;
        }
        HashMap<String, String> part = new HashMap<>();
        part.put("taskId", taskId);
        CountUtil.doClick(context, 52, 712, part);
    }

}
