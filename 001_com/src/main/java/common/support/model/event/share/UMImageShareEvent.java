/*
 * Picture share event. The constructor passes the image path up to ShareEvent, guarded so that a
 * null shareObject yields a null path instead of throwing.
 */
package common.support.model.event.share;

import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareImageMedia;

import common.support.model.event.ShareEvent;

/**
 * Share of a picture.
 */
public class UMImageShareEvent extends ShareEvent {

    public ShareImageMedia shareObject;

    public UMImageShareEvent(PlatformType shareMedia, ShareImageMedia shareObject) {
        super(shareMedia, shareObject == null ? null : shareObject.getImagePath());
        this.shareObject = shareObject;
    }
}
