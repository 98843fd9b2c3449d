package com.milavia.xm.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.milavia.xm.FSConfigInit;
import com.milavia.xm.FSPhoneAd;
import com.funshion.toolkits.android.tksdk.SDKInit;
import com.funshion.video.ad.ADRequestParamCreater;
import com.funshion.video.ad.FSAd;
import com.funshion.video.config.ReleaseConfig;
import com.funshion.video.entity.FSAdEntity;
import com.funshion.video.util.FSCompleteDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Entry point of the loader. The static init sets process-wide ReleaseConfig values once. Each
 * instance holds a context and overwrites the shared ad channel.
 */
public class FSAbsAdLoader {
    public static String TAG = FSAbsAdLoader.class.getSimpleName();
    private static Timer mTimer;
    /**
     * A Handler built without a Looper binds to the thread that first initializes this class, so
     * that thread needs a Looper. Timer ticks are passed here so callInitTK runs on that thread,
     * not on the Timer thread.
     */
    private static Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            callInitTK();
        }
    };

    /**
     * Must run before any load. It sets the global API code and token, and the context that
     * callInitTK later reads. Calling it again reassigns these, but the timer still starts only
     * once.
     */
    public static void init(Context applicationContext, String adCode, String token) {
        ReleaseConfig.ADAPICode = adCode;
        ReleaseConfig.TOKEN = token;
        FSConfigInit.preInit(applicationContext);
        FSConfigInit.init(applicationContext);
        // Assigned before initTK so that the immediate first timer tick already sees a non-null
        // context.
        mApplicationContext = applicationContext;
        // The ijd flag is "1" or "0" depending on whether this package is installed. It is checked
        // only here, at init.
        if (FSCompleteDeviceInfo.isApplicationAvaliable(applicationContext, "com.jingdong.app.mall")) {
            ADRequestParamCreater.ijd = "1";
        } else {
            ADRequestParamCreater.ijd = "0";
        }
        initTK();
    }

    private static Context mApplicationContext;

    Context mContext;

    /**
     * A null or empty channel falls back to "testChannel". AD_CHANNEL is static, so the most
     * recently constructed loader sets it for every loader.
     */
    public FSAbsAdLoader(Context context, String ad_channel) {
        mContext = context;
        if (TextUtils.isEmpty(ad_channel)) {
            ReleaseConfig.AD_CHANNEL = "testChannel";
        } else {
            ReleaseConfig.AD_CHANNEL = ad_channel;
        }
    }

    public void loadAD(String ad_code, String oaid, int ad_width, int ad_height, boolean skipVisibility, FSAdCallBack fsAdCallBack) {
        // oaid is stored statically, so overlapping loads share the last value given.
        ADRequestParamCreater.oaid = oaid;
        requestDeliver(ad_code, ad_width, ad_height, getKPDeliverCallback(skipVisibility ,fsAdCallBack));
    }

    /**
     * Keeps only the first ad, tags it "mz_kp" and plays it in a new FSVideoAD. onCreate fires
     * after load, so the view passed on already has its player.
     */
    private FSPhoneAd.RequestDeliverCallBack getKPDeliverCallback(final boolean ADUIVisibility, final FSAdCallBack fsAdCallBack) {
        return new FSPhoneAd.RequestDeliverCallBack() {
            @Override
            public void onSuccess(List<FSAdEntity.AD> ad_list) {
                // A null list and an empty list both report code 0 with the same message.
                if (ad_list == null) {
                    fsAdCallBack.onAdLoadedFail(0, "ad list is empty");
                    return;
                }
                if (ad_list.size() == 0) {
                    fsAdCallBack.onAdLoadedFail(0, "ad list is empty");
                    return;
                }
                FSAdEntity.AD ad = ad_list.get(0);
                ad.setAp("mz_kp");
                FSVideoAD fsVideoAD = new FSVideoAD(mContext);
                fsVideoAD.setADUIVisibility(ADUIVisibility);
                ArrayList<FSAdEntity.AD> ads = new ArrayList<>();
                ads.add(ad);
                fsVideoAD.load(ads, fsAdCallBack);
                fsAdCallBack.onCreate(fsVideoAD);
            }

            @Override
            public void onFailed(String message) {
                // getDeliverHandler sends exactly "ad list is empty" for a missing or empty list,
                // and that maps to code 0. Every other message, including "FSAdEntity is null",
                // maps to code 1.
                if (TextUtils.equals(message, "ad list is empty")) {
                    fsAdCallBack.onAdLoadedFail(0, "ad list is empty");
                } else {
                    fsAdCallBack.onAdLoadedFail(1, "Connection fail");
                }
            }
        };
    }

    public static void requestDeliver(String ad_code, int ad_width, int ad_height, FSPhoneAd.RequestDeliverCallBack requestDeliverCallBack) {
        FSAd.getInstance().loadStrategy(ad_code, ad_width, ad_height, null, getDeliverHandler(requestDeliverCallBack));
    }

    /**
     * Turns the strategy result into either a non-empty list or a failure message. A null entity
     * fails with "FSAdEntity is null".
     */
    private static com.funshion.video.ad.FSAdCallBack.OnLoadStrategy getDeliverHandler(final FSPhoneAd.RequestDeliverCallBack callBack) {
        com.funshion.video.ad.FSAdCallBack.OnLoadStrategy onLoadStrategy = new com.funshion.video.ad.FSAdCallBack.OnLoadStrategy() {
            @Override
            public void onSuccess(FSAdEntity fsAdEntity) {
                if (fsAdEntity == null) {
                    callBack.onFailed("FSAdEntity is null");
                    return;
                }
                final List<FSAdEntity.AD> ad_list = fsAdEntity.getAd_list();
                if (ad_list != null && ad_list.size() > 0) {
                    callBack.onSuccess(ad_list);
                } else {
                    callBack.onFailed("ad list is empty");
                }
            }

            @Override
            public void onFailed(String failMsg) {
                callBack.onFailed(failMsg);
            }
        };
        return onLoadStrategy;
    }

    /**
     * The null check means one timer per process. It fires at once, then every 3600000 ms, which
     * is one hour. Exceptions are swallowed.
     */
    private static void initTK() {
        try {
            if (mTimer == null) {
                mTimer = new Timer();
                TimerTask mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer thread, so the work is only handed off to
                        // mTimerHandler.
                        mTimerHandler.sendEmptyMessage(0);
                    }
                };
                mTimer.schedule(mTimerTask, 0, 3600000);
            }
        } catch (Exception e) {

        }
    }

    /**
     * A throwing SDKInit is swallowed so the handler thread survives. It is tried again on the
     * next hourly tick.
     */
    private static void callInitTK() {
        try {
            SDKInit.initialize(mApplicationContext, "YOUR_TK_APP_ID");
        } catch (Exception e) {

        }
    }
}
