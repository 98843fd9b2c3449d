/*
 * Keeps process-wide SDK state in static fields and starts the X5 web engine. Cross2SDKApi.init
 * sets isOpenAccount and channelId. LoadH5GameActivity reads them, together with
 * is3rdAccountLogin, to decide whether to open the page through a signed third-party login URL.
 */
package cn.selvidex.h5.cross2sdk;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

/**
 * 利用单例保存账号配置
 * 1.初始化X5
 */

public class Cross2Config {
    private static final String TAG = Cross2Config.class.getName();
    //判断是否开通独立账号
    public static boolean isOpenAccount = false;
    //判断是否是三方平台登录
    public static boolean is3rdAccountLogin = false;
    private static Cross2Config instance;
    public static String channelId = "";

    /**
     * Lazily creates the single instance on the first call. The instance holds no state of its
     * own; it only provides initX5.
     */
    public static Cross2Config getInstance() {
        if (instance == null) {
            instance = new Cross2Config();
        }
        return instance;
    }


    /*******************************************************************************************************
     * 1.初始化X5
     *******************************************************************************************************/

    /**
     * 初始化X5
     */
    public void initX5(Context context) {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean success) {
// x5內核初始化完成后回调，为true表示x5内核加载成功，否则表示x5内核加载失败，webview会走系统内核。
                String info = "fail";
                if (success) {
                    info = "seccuss";
                }

                Log.d(Const.MAIN, TAG + "X5init/" + info);
            }

            @Override
            public void onCoreInitFinished() {
                // X5内核初始化完成的回调
            }
        };
        QbSdk.initX5Environment(context, cb);
    }

}
