/*
 * Meme share event. The constructor gives ShareEvent the media's image path, or null when
 * shareObject is null, so a null media does not throw; the media stays in shareObject.
 */
package common.support.model.event.share;

import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareImageMedia;

import common.support.model.event.ShareEvent;

/**
 * Share of a meme (a still or animated picture).
 */
public class UMEmojiShareEvent extends ShareEvent {

    public ShareImageMedia shareObject;

    public UMEmojiShareEvent(PlatformType shareMedia, ShareImageMedia shareObject) {
        super(shareMedia, shareObject == null ? null : shareObject.getImagePath());
        this.shareObject = shareObject;
    }
}
