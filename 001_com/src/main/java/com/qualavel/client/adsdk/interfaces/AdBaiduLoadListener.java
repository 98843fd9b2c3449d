/*
 * Callbacks for a Baidu native feed load: a list of native responses on success, or the error code
 * when the load fails.
 */
package com.qualavel.client.adsdk.interfaces;

import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;

import java.util.List;

public interface AdBaiduLoadListener {

    void onNativeLoad(List<NativeResponse> arrayList);

    void onNativeFail(NativeErrorCode reason);
}
