// Stand-in for the Baidu feed ad SDK's loaded ad (com.baidu.mobad.feeds): one feed ad. The app
// only passes it through its ad listeners.
package com.baidu.mobad.feeds;

public interface NativeResponse {
}
