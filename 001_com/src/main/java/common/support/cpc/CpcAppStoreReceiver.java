/*
 * Opens the cash screen with the number 13 through ARouterManager for any broadcast it receives,
 * without checking the intent's action.
 */
package common.support.cpc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.support.route.ARouterManager;

public class CpcAppStoreReceiver extends BroadcastReceiver {

    public static final String action = "com.elvenor.advlib.newappstore";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context skips navigation.
        if (context != null) {
            ARouterManager.gotoCashActivity(context, 13);
        }
    }
}
