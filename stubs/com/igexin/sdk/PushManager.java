// Stand-in for the Getui push SDK (com.igexin.sdk): the app's entry to the SDK. initialize starts the push
// service; registering the intent service answers with this device's client id, delivered to that
// service as the SDK does. Tags, alias and feedback are accepted.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    /**
     * A new id is made each time the process starts, because nothing stores it. The real SDK's
     * client id comes from Getui's server and stays the same across restarts.
     */
    private final String clientId = UUID.randomUUID().toString().replace("-", "");

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushService) {
        context.startService(new Intent(context, pushService));
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
        context.startService(new Intent(context, intentService)
                .putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    /** 0: the tags were taken. */
    public int setTag(Context context, Tag[] tags, String sn) {
        return 0;
    }

    public boolean bindAlias(Context context, String alias) {
        return true;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }
}
