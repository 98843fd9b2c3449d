package common.support.route;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the app's pages by route path (the same paths as common.support.utils.ConstantKeys).
 */
public class ARouterManager {

    public static final String PATH_TASK_WEBVIEW = "/combusiness/webview";
    public static final String PATH_CASH = "/business/cash";
    public static final String PATH_SETTING = "/inputmethod/setting";
    public static final String PATH_COIN_DETAIL = "/account/coindetail";

    /**
     * The in-app web page for url, with title shown in its title bar.
     */
    public static void gotoWebviewActivity(Context context, String url, String title) {
        ARouter.getInstance()
                .build(PATH_TASK_WEBVIEW)
                .withString("key_h5_url", url)
                .withString("title", title)
                .navigation(context);
    }

    /**
     * The cash-out page; from tells it which entry opened it (sent as the string extra "from").
     */
    public static void gotoCashActivity(Context context, int from) {
        ARouter.getInstance()
                .build(PATH_CASH)
                .withString("from", String.valueOf(from))
                .navigation(context);
    }

    public static void gotoSettingActivity(Context context, String from) {
        ARouter.getInstance()
                .build(PATH_SETTING)
                .withString("from", from)
                .navigation(context);
    }

    public static void gotoCoinDetailActivity(Context context) {
        ARouter.getInstance()
                .build(PATH_COIN_DETAIL)
                .navigation(context);
    }
}
