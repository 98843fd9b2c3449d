/*
 * A single callback, invoked when an ad has been closed.
 */
package common.biz.service.ad;

public interface AdListener {

    void OnAdClosed();
}
