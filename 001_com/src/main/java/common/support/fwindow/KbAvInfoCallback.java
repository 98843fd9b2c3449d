/*
 * Two outcomes of a side-activity request: onSuccess carries the list and onFail carries nothing.
 */
package common.support.fwindow;

import java.util.List;

/**
 * Answer of KbAvPort.getKbAvInfo: the side activities configured for an environment, or a
 * failure (no answer, or an answer without data).
 */
public interface KbAvInfoCallback {

    void onSuccess(List<KbvSideInfo> data);

    void onFail();
}
