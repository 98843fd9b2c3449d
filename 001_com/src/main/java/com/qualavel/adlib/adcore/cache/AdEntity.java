/*
 * Holds one cached ad: its title, description, image list, view, logo data, an untyped ad object,
 * ids and channel, plus a timestamp that the cache pool compares with the clock to expire the
 * entry. Equality depends only on the channel and the two ids, which lets the pool remove a
 * matching entry even when it is a different instance with other content.
 */
package com.qualavel.adlib.adcore.cache;

import android.graphics.Bitmap;
import android.view.View;

import com.elvenor.advlib.core.IMultiAdObject;
import com.qualavel.adlib.bean.AdResBean;

import java.io.Serializable;
import java.util.List;

public class AdEntity implements Serializable {
    private String adTitle;
    private String adDescription;
    private List<String> imageLis;
    private View adView;
    /**
     * Time in milliseconds at which the entry was stored, checked against System.currentTimeMillis
     * by the pool. If left at 0, the difference always exceeds 30 minutes, so the entry counts as
     * expired at once.
     */
    private long timeSpan;
    private int adChannel;
    private int adType;
    private boolean isDownload;
    private String adPlaceId;
    private String adPositionId;
    private String adDspLogo;
    private Bitmap adDspLogoBitmap;
    private String adSmallIcon;
    /**
     * Untyped, so a caller must know its actual class before casting. It plays no part in
     * equality.
     */
    private Object adObject;
    private int advStyle;

    /**
     * Stored beside adObject and adResBean; none of these three takes part in equals or toString.
     */
    private IMultiAdObject multiAdObject;
    private AdResBean adResBean;
    private String adAppCode;

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    public List<String> getImageLis() {
        return imageLis;
    }

    public void setImageLis(List<String> imageLis) {
        this.imageLis = imageLis;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public long getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setAdChannel(int adChannel) {
        this.adChannel = adChannel;
    }

    public int getAdChannel() {
        return adChannel;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public void setAdPlaceId(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setAdDspLogo(String adDspLogo) {
        this.adDspLogo = adDspLogo;
    }

    public String getAdDspLogo() {
        return adDspLogo;
    }

    public void setAdSmallIcon(String adSmallIcon) {
        this.adSmallIcon = adSmallIcon;
    }

    public String getAdSmallIcon() {
        return adSmallIcon;
    }

    public void setAdDspLogoBitmap(Bitmap adDspLogoBitmap) {
        this.adDspLogoBitmap = adDspLogoBitmap;
    }

    public Bitmap getAdDspLogoBitmap() {
        return adDspLogoBitmap;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    public Object getAdObject() {
        return adObject;
    }


    public IMultiAdObject getMultiAdObject() {
        return multiAdObject;
    }

    public void setMultiAdObject(IMultiAdObject multiAdObject) {
        this.multiAdObject = multiAdObject;
    }

    public AdResBean getAdResBean() {
        return adResBean;
    }

    public void setAdResBean(AdResBean adResBean) {
        this.adResBean = adResBean;
    }

    public int getAdvStyle() {
        return advStyle;
    }

    public void setAdvStyle(int advStyle) {
        this.advStyle = advStyle;
    }

    /**
     * Only adChannel, adPlaceId and adPositionId decide equality; titles, views, timestamps and
     * the other fields are ignored. AdCachePoolManager.clearAdCacheInQueueIndex depends on this to
     * find the entry to remove.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof AdEntity) {
            AdEntity adEntity = (AdEntity) obj;
            if (adEntity.getAdChannel() == this.adChannel) {
                // Calls equals on the other entity's ids, so that entity must have both ids set.
                // Two entities on channel 1 with the same place and position ids are equal even if
                // their titles differ.
                if (adEntity.getAdPlaceId().equals(adPlaceId) && adEntity.getAdPositionId().equals(adPositionId)){
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Prints only some fields: logos, icon, objects, style and app code are left out, and the
     * position id label has no colon.
     */
    @Override
    public String toString() {
        return "AdEntity:*****:" +
                "adTitle:" + adTitle + ";"+
                "adDescription:" + adDescription + ";"+
                "imageLis :" + imageLis+";"+
                "adView:" + adView+";"+
                "timeSpan:" + timeSpan+";"+
                "adChannel:" + adChannel+";"+
                "adType:" + adType+";"+
                "adPlaceId:" + adPlaceId+";"+
                "adPositionId" + adPositionId+
                "**********";
    }

    /**
     * adAppCode is stored only here and is left out of both equals and toString.
     */
    public String getAdAppCode() {
        return adAppCode;
    }

    public void setAdAppCode(String adAppCode) {
        this.adAppCode = adAppCode;
    }
}
