/*
 * Reports true only for one brand and model pair running API level 23 or lower, and false for
 * every other device.
 */
package sdk.android.innshortvideo.innimageprocess.entity;

import android.os.Build;

public class BlackListInfo {

    public static boolean musicPlayerIsInBlackList() {
        if (Build.BRAND.equals("") && Build.MODEL.equals("MI NOTE LTE")) {
            if (Build.VERSION.SDK_INT <= 23) {
                return true;
            }
        }
        return false;
    }
}
