/*
 * Static navigation helpers. They open an in-app web page through an ARouter route, open a book
 * through FastAppComService, and launch a CPC ad page. jumpToCpc turns the user id, device id and
 * a tkid into JSON, Base64-encodes it, and places it in a deep-link string. An empty url picks the
 * incentive-ad form of the link; otherwise it uses the browser form with the url percent-encoded.
 * FastAppAdService turns the link into an Intent, which is started from the given context.
 */
package common.support.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.inno.innosdk.pb.InnoMain;

import common.biz.ServiceManager;
import common.biz.service.FastAppAdService;
import common.biz.service.FastAppComService;
import common.support.base.BaseApp;
import common.support.model.cpc.CPCMemberId;
import common.support.model.cpc.CPCQkUserId;

import java.net.URLEncoder;

/**
 * <p>========== 公用类 ===========
 *
 * <p>=============================
 */

public class NavigationHelper {


    /**
     * The extras keys must match the ones read by the activity behind the route.
     */
    public static void jumpToWebActivity(Context context, String url, boolean isFullScreen) {
        ARouter.getInstance()
                .build("/combusiness/webview")
                .withString("key_h5_url", url)
                .withBoolean("key_h5_is_fullscreen", isFullScreen)
                .navigation(context);
    }

    public static void jumpToBook(String bookId) {
        // The implementation is resolved through ServiceManager at call time.
        FastAppComService fastAppService =
                ServiceManager.getService(FastAppComService.class);
        fastAppService.openJLNovel(bookId);
    }

    /**
     * 跳转到CPC
     */
    public static void jumpToCpc(String url, Context context) {

        Gson gson = new Gson();
        // Both ids come from the application context, not from the context that was passed in.
        String deviceId = DeviceUtils.getDeviceId(BaseApp.getContext());
        String tkid = InnoMain.checkInfo(BaseApp.getContext());
        // Despite its name, this ends up holding the complete deep link passed to the ad service.
        String memberId = null;
        // TextUtils.isEmpty treats null and "" alike, so both take the incentive-ad branch.
        if (TextUtils.isEmpty(url)) {
            CPCQkUserId cpcQkUserId = new CPCQkUserId();
            cpcQkUserId.setQk_user_id(UserUtils.getUserId());
            cpcQkUserId.setAdslotid("7967667");
            cpcQkUserId.setAward_type("qu_word");
            cpcQkUserId.setDc(deviceId);
            cpcQkUserId.setTkid(tkid);
            Logger.i("cpc " + UserUtils.getUserId() + " tk: " + tkid + " deviceId: " + deviceId);
            // NO_WRAP keeps the Base64 text on one line so it can sit inside a single path
            // segment; getBytes uses the platform default charset.
            String base64Str = Base64.encodeToString(gson.toJson(cpcQkUserId).getBytes(), Base64.NO_WRAP);
            Logger.i("cpc:   =base64Str=  " + base64Str);
            memberId =
                    "aiclkdp://" + "nsdk_innerlink/com.elvenor.advlib.ui.front.InciteADActivity//application%2fjavaxapi/"
                            + base64Str + "/";
        } else {

            CPCMemberId cpcMemberId = new CPCMemberId();
            cpcMemberId.setMemberid(UserUtils.getUserId());
            cpcMemberId.setDc(deviceId);
            cpcMemberId.setTkid(tkid);
            Logger.i("cpc " + UserUtils.getUserId() + " tk: " + tkid + " deviceId: " + deviceId);
            String base64Str = Base64.encodeToString(gson.toJson(cpcMemberId).getBytes(), Base64.NO_WRAP);
            Logger.i("cpc base64Str: " + base64Str);
            memberId = "aiclkdp://" + "nsdk_innerlink/com.elvenor.advlib.ui.front.ADBrowser/" + URLEncoder.encode(
                    url) + "//" + base64Str + "/";
        }
        // Any exception from the lookup or from startActivity only goes to Logger.i, which prints
        // nothing, so a failure here is silent.
        try {
            FastAppAdService fastAppAdService = ServiceManager.getService(FastAppAdService.class);
            Intent intent = fastAppAdService.getADBrowserIntent(BaseApp.getContext(), memberId);
            Logger.i("memberID: " + memberId + "  ==  " + intent);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.i(e.getMessage());
        }
    }
}
