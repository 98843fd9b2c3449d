/*
 * A sign-detail web page opened through its route. It inherits the task web page behaviour and
 * reloads the page whenever it is brought back by a new intent.
 */
package com.brinotia.jb.combusiness.web;

import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qualavel.adlib.Constants;

import common.support.utils.Logger;

@Route(path = "/combusiness/signdetail")
public class SignDetailWebActivity extends TaskWebViewActivity {

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("SignDetailWebActivity", "onResume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.i("SignDetailWebActivity", "onNewIntent");
        // A POP_PAGE_ACTION extra of 34 skips the refresh; a missing extra defaults to 0 and
        // refreshes.
        int popPage = intent.getIntExtra(Constants.POP_PAGE_ACTION, 0);
        if (34 == popPage) {
            return;
        }
        //延时刷新页面
        new Handler().postDelayed(() -> {
            Logger.i("SignDetailWebActivity", "sign detail page refresh");
            webView.reload();
        }, 500);
    }

    @Override
    @JavascriptInterface
    public void closeMe() {
        // Page script's closeMe still just finishes this activity, as in the base class.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
