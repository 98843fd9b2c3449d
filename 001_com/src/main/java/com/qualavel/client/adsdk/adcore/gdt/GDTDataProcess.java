/*
 * Loads GDT native express ads for one ad id and passes on the SDK callbacks. The constructors
 * that take an id build the loader through GDTAdManager and start a load at once. When onADLoaded
 * fires, the views are added to nativeExpressADViews, this object is stored in AdCachePoolManager
 * under adId, and the first view goes to the optional AdGDTLoadListener. Load-side events (loaded,
 * render failure, no ad) go to AdGDTLoadListener, while render success, clicks and closes go to
 * the NativeExpressAdListener set through setNativeExpressAdListener.
 */
package com.qualavel.client.adsdk.adcore.gdt;

import android.content.Context;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.qualavel.client.adsdk.adcore.AdCachePoolManager;
import com.qualavel.client.adsdk.interfaces.AdGDTLoadListener;
import com.qualavel.client.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public final class GDTDataProcess implements NativeExpressAD.NativeExpressADListener {

    private static String TAG = "GDTDataProcess";
    private NativeExpressAD nativeExpressAD;

    /**
     * Collects every view this object receives across loads, and nothing in this class removes
     * entries.
     */
    public List<NativeExpressADView> nativeExpressADViews;
    AdCachePoolManager adCachePoolManager = AdCachePoolManager.init();
    private String adId;
    private AdGDTLoadListener gdtLoadListener;
    private NativeExpressAdListener nativeExpressAdListener;

    /**
     * This constructor builds no loader and starts no load, so adId, nativeExpressAD and the view
     * list stay null.
     */
    public GDTDataProcess(Context context) {

    }

    public GDTDataProcess(Context context, String adId) {
        this.adId = adId;
        nativeExpressAD = GDTAdManager.getInstance().buildNativeExpressAD(context, getMyADSize(), GDTAdManager.APPID, adId, this);
        nativeExpressADViews = new ArrayList<>();
        // Asks for 10 ads, and the results arrive later through onADLoaded or onNoAD on this
        // object.
        nativeExpressAD.loadAD(10);
    }

    public GDTDataProcess(Context context, String adId, AdGDTLoadListener adGDTLoadListener) {
        this.adId = adId;
        // The listener is stored before loadAD runs, so a load callback cannot arrive before it is
        // set.
        this.gdtLoadListener = adGDTLoadListener;
        nativeExpressAD = GDTAdManager.getInstance().buildNativeExpressAD(context, getMyADSize(), GDTAdManager.APPID, adId, this);
        this.adId = adId;
        nativeExpressADViews = new ArrayList<>();
        nativeExpressAD.loadAD(10);
    }

    public void setNativeExpressAdListener(NativeExpressAdListener listener) {
        this.nativeExpressAdListener = listener;
    }

    private ADSize getMyADSize() {
        // FULL_WIDTH makes the view as wide as its container, and AUTO_HEIGHT lets the SDK choose
        // the height.
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    /**
     * Builds a log summary such as "title:T,desc:D,patternType:P", adds video info only for
     * NATIVE_VIDEO ads, and returns null when the view has no bound data.
     */
    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("title:").append(adData.getTitle()).append(",");
            infoBuilder.append("desc:").append(adData.getDesc()).append(",");
            infoBuilder.append("patternType:").append(adData.getAdPatternType());
            if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                infoBuilder.append(", video info: ").append(getVideoInfo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            return infoBuilder.toString();
        } else {
            return null;
        }

    }

    /**
     * A null player returns null, which getAdInfo appends as the text "null".
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            return "{" +
                    "state:" + videoPlayer.getVideoState() +
                    ",duration:" + videoPlayer.getDuration() +
                    ",position:" + videoPlayer.getCurrentPosition() +
                    '}';
        }
        return null;
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Logger.d("AdThreadPoolV2", "GDT onADLoaded: " + list.size());
        // This expects at least one view, since an empty list would make get(0) throw
        // IndexOutOfBoundsException.
        NativeExpressADView nativeExpressADView = list.get(0);
        Logger.d("AdThreadPoolV2", "GDT onADLoaded, video info: " + getAdInfo(nativeExpressADView));
        if (nativeExpressADViews == null) {
            nativeExpressADViews = new ArrayList<>();
        }

        nativeExpressADViews.addAll(list);
        // The whole process object is stored under adId rather than a single view, so readers of
        // the cache reach the full list of loaded views.
        adCachePoolManager.setGdtPopFeedAdMap(adId, this);

        if (gdtLoadListener != null) {
            // Only the first view is handed on, together with this object for access to the rest.
            gdtLoadListener.onADLoaded(nativeExpressADView, this);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Logger.d("AdThreadPool", "GDT onRenderFail");
        // Render failures go to the load listener, while render success in onRenderSuccess goes to
        // the display listener instead.
        if (gdtLoadListener != null) {
            gdtLoadListener.onRenderFail(nativeExpressADView);
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Logger.d("AdThreadPool", "GDT onRenderSuccess");
        if (nativeExpressAdListener != null) {
            nativeExpressAdListener.onRendSuccess();
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Logger.d("AdThreadPoolV2", "GDT onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Logger.d("AdThreadPoolV2", "GDT onADClicked");
        // Clicks and closes are passed on only when a display listener is set; otherwise they are
        // just logged.
        if (nativeExpressAdListener != null) {
            nativeExpressAdListener.onADClicked(nativeExpressADView);
        }
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Logger.d("AdThreadPoolV2", "GDT onADClosed");
        if (nativeExpressAdListener != null) {
            nativeExpressAdListener.onADClosed(nativeExpressADView);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Logger.d("AdThreadPoolV2", "GDT onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Logger.d("AdThreadPoolV2", "GDT onADOpenOverlay");

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Logger.d("AdThreadPoolV2", "GDT onADCloseOverlay");
    }

    @Override
    public void onNoAD(AdError adError) {
        Logger.d("AdThreadPoolV2", String.format("GDT onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(),
                adError.getErrorMsg()));
        // The error is only passed on, and nativeExpressADViews and the cache are left unchanged.
        if (gdtLoadListener != null) {
            gdtLoadListener.onNoAD(adError);
        }

    }

    // Currently never treats two views as the same ad data.
    private boolean isSameAdData(NativeExpressADView nativeExpressADView) {
        return false;
    }

}
