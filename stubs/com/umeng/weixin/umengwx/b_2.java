// Stand-in for the UMeng share SDK (com.umeng.socialize, WeChat part): a request from WeChat as the
// SDK's own copy of the WeChat API hands it to WXCallbackActivity.
package com.umeng.weixin.umengwx;

public class b_2 {
}
