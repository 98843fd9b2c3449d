// Stand-in for the maker's push SDK (com.brinotia.innotechpush): the receiver the app subclasses.
// The SDK sends the device guid and each message as a broadcast to the app's receiver; onReceive
// hands them to the callback of the broadcast's action.
package com.brinotia.innotechpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinotia.innotechpush.bean.BrinotiaMessage;

public class PushReciver extends BroadcastReceiver {

    public static final String ACTION_GUID = "com.brinotia.innotechpush.action.RECEIVE_GUID";
    public static final String ACTION_PASS_THROUGH = "com.brinotia.innotechpush.action.PASS_THROUGH";
    public static final String ACTION_CLICKED = "com.brinotia.innotechpush.action.NOTIFICATION_CLICKED";
    public static final String ACTION_ARRIVED = "com.brinotia.innotechpush.action.NOTIFICATION_ARRIVED";
    public static final String EXTRA_GUID = "guid";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CHANNEL = "channel";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BrinotiaMessage message = (BrinotiaMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        String channel = intent.getStringExtra(EXTRA_CHANNEL);
        if (channel == null) {
            channel = "brinotia";
        }
        if (ACTION_GUID.equals(action)) {
            onReceiveGuid(context, intent.getStringExtra(EXTRA_GUID));
        } else if (ACTION_PASS_THROUGH.equals(action)) {
            onReceivePassThroughMessage(context, message, channel);
        } else if (ACTION_CLICKED.equals(action)) {
            onNotificationMessageClicked(context, message, channel);
        } else if (ACTION_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, message, channel);
        }
    }

    public void onReceiveGuid(Context context, String guid) {
    }

    public void onReceivePassThroughMessage(Context context, BrinotiaMessage message, String pushChannel) {
    }

    public void onNotificationMessageClicked(Context context, BrinotiaMessage message, String pushChannel) {
    }

    public void onNotificationMessageArrived(Context context, BrinotiaMessage message, String pushChannel) {
    }
}
