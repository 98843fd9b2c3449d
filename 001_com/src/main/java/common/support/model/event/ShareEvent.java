/*
 * Base share event holding the platform and an optional picture path; subclasses pass their own
 * path, or null for a web share.
 */
package common.support.model.event;

import com.jk.lgxs.PlatformType;

/**
 * Posted (sticky) when a share was asked for: the platform and, for a picture, its file path.
 */
public class ShareEvent {

    public PlatformType shareMedia;
    public String path;

    public ShareEvent(PlatformType shareMedia, String path) {
        this.shareMedia = shareMedia;
        this.path = path;
    }
}
