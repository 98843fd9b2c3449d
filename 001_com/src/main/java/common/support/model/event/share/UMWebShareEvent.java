/*
 * Web page share event. It always passes a null path to ShareEvent and keeps the page data only in
 * shareObject.
 */
package common.support.model.event.share;

import com.jk.lgxs.PlatformType;

import common.support.model.event.ShareEvent;
import common.support.share.data.ShareObject;

/**
 * Share of a web page.
 */
public class UMWebShareEvent extends ShareEvent {

    public ShareObject shareObject;

    public UMWebShareEvent(PlatformType shareMedia, ShareObject shareObject) {
        super(shareMedia, null);
        this.shareObject = shareObject;
    }
}
