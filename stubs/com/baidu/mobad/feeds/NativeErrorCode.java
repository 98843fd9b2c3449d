// Stand-in for the Baidu feed ad SDK's load error (com.baidu.mobad.feeds): why a feed load failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
