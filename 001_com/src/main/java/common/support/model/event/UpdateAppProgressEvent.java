/*
 * Event wrapping one OkGo Progress as a final field; it holds the same object, not a copy.
 */
package common.support.model.event;

import com.lzy.okgo.model.Progress;

/**
 * Download progress of an app downloaded for a web page; the page is told progress.fraction.
 */
public class UpdateAppProgressEvent {
    public final Progress progress;

    public UpdateAppProgressEvent(Progress progress) {
        this.progress = progress;
    }
}
