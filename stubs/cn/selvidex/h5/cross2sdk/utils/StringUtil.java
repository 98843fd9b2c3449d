// Stand-in for the Cross2 H5 game SDK (cn.selvidex.h5.cross2sdk), the parts not in the tree: string checks.
package cn.selvidex.h5.cross2sdk.utils;

public class StringUtil {

    public static boolean isNotEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }
}
