package common.biz.service.ad;

/**
 * 广告关闭回调
 */
public interface AdListener {

    void OnAdClosed();
}
