// Stand-in for the Cross2 H5 game SDK (cn.selvidex.h5.cross2sdk), the parts not in the tree: the time stamp and the signature of
// the portal's sign-in link (MD5 of the open id, the channel and the time stamp).
package cn.selvidex.h5.cross2sdk.utils;

import java.security.MessageDigest;

import cn.selvidex.h5.cross2sdk.Cross2Config;

public class CommonUtil {

    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getSign(String openId, String timeStamp) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((openId + Cross2Config.channelId + timeStamp).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
