// Stand-in for the UMeng share SDK (com.umeng.socialize, WeChat part): the screen WeChat returns
// to after a share. a(b_2) takes WeChat's request; the stand-in has no share session to finish, so
// it closes the screen.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.umeng.weixin.umengwx.b_2;

public class WXCallbackActivity extends Activity {

    public void a(b_2 req) {
        finish();
    }
}
