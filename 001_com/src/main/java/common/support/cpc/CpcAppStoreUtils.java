/*
 * Opens the ad library's in-app store, either as an activity started from a deep-link intent or as
 * a fragment, and gives both the same settings: a user id from InnoMain, three coin amounts, a
 * tips text and a coin-granting callback. The coin amounts default to 800, 20 and 50. Server
 * trial-mode values replace them when those values exist. The store calls back into
 * newStoreAddCoin, which turns each request into a network call and reports the result back. A
 * show event is counted only after the activity has started.
 */
package common.support.cpc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.elvenor.advlib.__remote__.ui.incite.newappstore.listener.IAddCoinCallback;
import com.elvenor.advlib.__remote__.ui.incite.newappstore.listener.INewStoreAddCoin;
import com.elvenor.advlib.ui.front.ADBrowser;
import com.elvenor.advlib.ui.front.TaskCenterAppstoreShellFragment;
import com.inno.innosdk.pb.InnoMain;

import common.support.base.BaseApp;
import common.support.helper.TrialModeHelper;
import common.support.model.BaseResponse;
import common.support.model.TrialModeResponse;
import common.support.net.CQRequestTool;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class CpcAppStoreUtils {

    private static final String TAG = "CpcAppStoreUtils";

    /**
     * 添加金币的请求
     */
    private static INewStoreAddCoin newStoreAddCoin = new INewStoreAddCoin() {
        // Receives a bundle carrying coin_num and package_name. A null bundle leaves the callback
        // uncalled, so the store gets neither success nor failure.
        @Override
        public void requestAddCoin(Bundle bundle, final IAddCoinCallback iAddCoinCallback) {
            if (bundle != null) {
                // A missing coin_num becomes 0 and is still sent. package_name is only logged and
                // never sent.
                final int coin_num = bundle.getInt("coin_num", 0);
                String package_name = bundle.getString("package_name");
                Logger.d(TAG, "requestAddCoin : coin = " + coin_num + " package = " + package_name);
                // The response is parsed as BaseResponse but its content is not read. Any success
                // calls onSuccess, and any failure passes on only the message.
                CQRequestTool.addCpcMallCoin(BaseApp.getContext(), BaseResponse.class,
                        new NetUtils.OnPostNetDataListener() {
                            @Override
                            public HashMap<String, Object> onParams(HashMap params) {
                                // Adds the amount to the params map it was given and returns that
                                // same map.
                                params.put("coin", coin_num);
                                return params;
                            }

                            @Override
                            public void onSuccess(Object response) {
                                iAddCoinCallback.onSuccess();
                            }

                            @Override
                            public void onFail(int code, String msg, Object response) {
                                iAddCoinCallback.onFail(msg);
                            }
                        });

            }

        }
    };


    /**
     * 商城
     */
    public static void gotoAppStoreActivity(Context context) {
        CpcAppStore appStore = new CpcAppStore();
        // The id goes into the Base64 JSON payload of the link and, below, into a plain extra as
        // well.
        appStore.qk_user_id = InnoMain.checkInfo(BaseApp.getContext());
        // The CpcAppStore object is serialized to JSON, Base64-encoded and appended as the last
        // segment of the deep link.
        Intent url = ADBrowser.getAiclkDpIntent(context,
                "aiclkdp://nsdk_innerlink/com.elvenor.advlib.ui.front.InciteADActivity//application%2fjavaxapi/" +
                        Base64.encodeToString(JsonUtil.jsonFromObject(appStore).getBytes(), Base64.DEFAULT));
        url.putExtra("qk_user_id", appStore.qk_user_id);
        url.putExtra("display_tixian_hint", 0);
        int coin_laxin = 800;
        int coin_lahuo = 20;
        int coin_ciliu = 50;
        // All three server values replace the defaults together once the response and its data
        // exist. No field is checked on its own, so a 0 from the server stays 0.
        TrialModeResponse modeResponse = TrialModeHelper.getTrailMode();
        if (modeResponse != null && modeResponse.data != null) {
            coin_laxin = modeResponse.data.mallPullNewCoin;
            coin_lahuo = modeResponse.data.mallPullAliveCoin;
            coin_ciliu = modeResponse.data.mallPullNextCoin;
        }
        url.putExtra("coin_laxin", coin_laxin);
        url.putExtra("coin_lahuo", coin_lahuo);
        url.putExtra("coin_ciliu", coin_ciliu);
        // coin_lahuo is passed first, matching the first %d in the tips text.
        url.putExtra("tips", getTips(coin_lahuo, coin_laxin));
        Bundle bundle = new Bundle();
        // The callback travels inside a nested bundle. Because putSerializable accepts it,
        // INewStoreAddCoin must be Serializable.
        bundle.putSerializable("addcoin_request", newStoreAddCoin);
        url.putExtra("addcoin_bundle", bundle);
        // If startActivity throws, for example because no activity handles the intent, the error
        // is only printed and no show event is counted.
        try {
            context.startActivity(url);
            cpcAppStoreShow(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the embedded store fragment. It uses the same argument keys as the activity intent,
     * plus reqad_immediately set to 0. The caller attaches the fragment.
     */
    public static TaskCenterAppstoreShellFragment getFragment() {
        TaskCenterAppstoreShellFragment fragment = new TaskCenterAppstoreShellFragment();
        Bundle bundle = new Bundle();
        bundle.putString("qk_user_id", InnoMain.checkInfo(BaseApp.getContext()));
        bundle.putInt("display_tixian_hint", 0);
        bundle.putInt("reqad_immediately", 0);

        // These are the same defaults and the same override rule as in gotoAppStoreActivity.
        // Change both places together to keep them equal.
        int coin_laxin = 800;
        int coin_lahuo = 20;
        int coin_ciliu = 50;
        TrialModeResponse modeResponse = TrialModeHelper.getTrailMode();
        if (modeResponse != null && modeResponse.data != null) {
            coin_laxin = modeResponse.data.mallPullNewCoin;
            coin_lahuo = modeResponse.data.mallPullAliveCoin;
            coin_ciliu = modeResponse.data.mallPullNextCoin;
        }
        Logger.d(TAG, "coin_laxin = " + coin_laxin + " coin_lahuo = " + coin_lahuo);
        bundle.putInt("coin_laxin", coin_laxin);
        bundle.putInt("coin_lahuo", coin_lahuo);
        bundle.putInt("coin_ciliu", coin_ciliu);
        bundle.putString("tips", getTips(coin_lahuo, coin_laxin));
        Bundle newBundle = new Bundle();
        newBundle.putSerializable("addcoin_request", newStoreAddCoin);
        bundle.putBundle("addcoin_bundle", newBundle);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * cpc应用商店展示
     */
    public static void cpcAppStoreShow(int where) {
        // where is sent as a string, so 1 from gotoAppStoreActivity becomes "1". It goes to
        // CountUtil.doShow along with the fixed ids 8 and 1472.
        Map<String, String> params = new HashMap<>();
        params.put("where", "" + where);
        CountUtil.doShow(8, 1472, params);
    }


    /**
     * Fills the rules text in this order: the first %d is the reward for the
     * open-and-try-3-seconds task (coin_lahuo), the second %d is the reward for the
     * download-and-try-60-seconds task (coin_laxin), and %s names the app to install through.
     */
    private static String getTips(int coin_lahuo, int coin_laxin) {
        String unit = "趣键盘";
        String tips = "打开APP体验3秒领金币任务：\n" +
                "1、在本页面内点击按钮打开APP并且体验3秒后，返回本页面内领取金币奖励，每次任务完成奖励%d金币，部分任务还有双倍金币机会哦\n" +
                "2、前一天在本页面下载试玩的APP我们会在次日邀请您再次打开试玩，如果次日您已卸载该APP，可能需要重新下载安装才能完成任务\n" +
                "\n" +
                "下载APP试玩60秒领金币任务：\n" +
                "1、在本页面内点击按钮下载安装APP并且试玩60秒后，返回本页面内领取金币奖励，每次任务完成奖励%d金币\n" +
                "2、每天最多给您提供3个下载试玩任务，全部完成后请第二天再来试试吧！\n" +
                "3、用户需要在本页面内完成任务，其他途径无效；\n" +
                "4、下载完成后点击安装，安装时选择请选择继续安装，否则需要重新安装；\n" +
                "5、安装途径请选择%s安装而非应用市场渠道；\n" +
                "\n\n" +
                "如有任何疑问，烦请联系平台官方客服";
        // With the defaults, 20 and then 800 fill the two rewards. The argument order must follow
        // the placeholders, or the two amounts swap.
        return String.format(tips, coin_lahuo, coin_laxin, unit);
    }

}
