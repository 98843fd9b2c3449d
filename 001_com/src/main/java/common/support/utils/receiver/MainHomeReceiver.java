/*
 * Receives a broadcast and only logs it; the work lies in the delivery itself, since Android
 * starts the receiver's process before it calls onReceive.
 */
package common.support.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.support.utils.Logger;

/**
 * Receiver of the main process that the keyboard process calls by component
 * (common.ServiceUtils.checkMainProcessStatus) when the main process is not running: delivering
 * the broadcast starts that process and its application object, which is all it is for.
 */
public class MainHomeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i("MainHomeReceiver", "main process started by the keyboard");
    }
}
