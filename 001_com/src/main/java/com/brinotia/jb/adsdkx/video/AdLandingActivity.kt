/*
 * Shows an ad landing page full-screen in a WebView whose URL arrives as an intent extra. onCreate
 * sets up the WebView's client and settings before loading the URL, so even the first page goes
 * through the client's hooks. The client sends navigations to WX_PAY or ALI_PAY links to
 * payHandle, which opens them in the matching installed app or shows a toast, while every other
 * link loads inside the WebView. onDestroy blanks, detaches and destroys the WebView.
 */
package com.brinotia.jb.adsdkx.video

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import com.brinotia.jb.adsdkx.AdLog
import com.brinotia.jb.adsdkx.R
import com.brinotia.jb.adsdkx.uitls.AppUtils

import common.support.utils.ToastUtils

class AdLandingActivity : AppCompatActivity() {

    /**
     * Both are prefixes matched with startsWith; ALI_PAY carries no "://", so any URL beginning
     * with that text counts as a pay link.
     */
    val WX_PAY = "weixin://"
    val ALI_PAY = "alipays"

    companion object {
        /**
         * Key name for the URL extra; onCreate reads the extra with
         * AdVideoBrowserActivity.ADBROWSER_URL, not this constant.
         */
        val ADBROWSER_URL = "ADBROWSER_URL"
    }

    private var browserUrl:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.adx_activity_browser_ad)

        val ivClose : ImageView = findViewById(R.id.ivCloseVideo)
        // The layout's close button is hidden here and nothing in this class shows it again.
        ivClose.visibility = View.GONE
        initWebView()
        setWebViewSetting()
        browserUrl = intent.getStringExtra(AdVideoBrowserActivity.ADBROWSER_URL)
        // When the extra is missing, browserUrl stays null and the WebView stays blank.
        browserUrl?.let {
            var webView = findViewById<WebView>(R.id.webView)
            webView.loadUrl(it)
            AdLog.i("webUrl:$it")
        }


    }

    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        findViewById<WebView>(R.id.webView).isVerticalScrollBarEnabled = true
        findViewById<WebView>(R.id.webView).isHorizontalScrollBarEnabled = false//horizontal
        findViewById<WebView>(R.id.webView).isVerticalScrollBarEnabled = false //vertical
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes this activity to page scripts under the name androidInvoke, only on API 17
            // and above.
            findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "androidInvoke")
        }
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Cancelling aborts any page with a certificate error instead of loading it.
                handler.cancel()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Turns automatic image loading back on after each page finishes if it had been
                // switched off.
                if (findViewById<WebView>(R.id.webView) != null && !findViewById<WebView>(R.id.webView).getSettings().getLoadsImagesAutomatically()) {
                    findViewById<WebView>(R.id.webView).getSettings().setLoadsImagesAutomatically(true)
                }
            }



            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                var url  = request?.url.toString()
                //支付链接只走自定义跳转
                if (url.startsWith(WX_PAY) || url.startsWith(ALI_PAY)){
                    payHandle(url)
                }else{
                    return super.shouldOverrideUrlLoading(view, request)
                }
                return true
            }

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebViewSetting() {
        val webSettings = findViewById<WebView>(R.id.webView).settings
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        webSettings.builtInZoomControls = true
        //设置可以支持缩放
        webSettings.setSupportZoom(true)
        webSettings.useWideViewPort = true
        //启用JavaScript
        webSettings.javaScriptEnabled = true
        //设置图片可加载
        webSettings.loadsImagesAutomatically = true
        webSettings.allowFileAccess = true
        //单列布局
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, an https page may not pull in http subresources.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        //设置默认加载的可视范围是大视野范围
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        //不阻塞网络加载
        webSettings.blockNetworkLoads = false
        //不阻塞加载网络图片
        webSettings.blockNetworkImage = false
        // 地 理 定 位
        webSettings.setGeolocationEnabled(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.builtInZoomControls = true
        webSettings.domStorageEnabled = true
    }

    private fun payHandle(url: String) {
        // Declared outside the try so the catch block can still pick the matching toast.
        var isWx: Boolean = false
        try {
            var flag: Boolean = false

            if (url.startsWith(WX_PAY)) {
                isWx = true
                flag = AppUtils.isInstallApk("com.tencent.mm")
            } else {
                flag = AppUtils.isInstallApk("com.eg.android.AlipayGphone")
            }
            // If the app is not installed, no intent is sent and only a toast is shown. If
            // startActivity throws, for example because nothing handles the URI, the catch shows
            // the same install toast.
            if (flag) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                startActivity(intent)
            } else {
                if (isWx) {
                    ToastUtils.showToast(this, "客官,请先安装微信哦~")
                } else {
                    ToastUtils.showToast(this, "客官,请先安装支付宝哦~")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (isWx) {
                ToastUtils.showToast(this, "客官,请先安装微信哦~")
            } else {
                ToastUtils.showToast(this, "客官,请先安装支付宝哦~")
            }
        }
    }

    override fun onDestroy() {
        if(findViewById<WebView>(R.id.webView) != null){
            // Loading empty HTML first stops whatever the page was still running before the
            // WebView is torn down.
            findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, "", "text/html", "utf-8",null)
            findViewById<WebView>(R.id.webView).clearHistory()

            val webView = findViewById<WebView>(R.id.webView)
            // The WebView is removed from its parent before destroy(), so a destroyed view is
            // never left in the layout.
            val parent = webView.parent as ViewGroup
            parent.removeView(webView)
            webView.destroy()
        }
        super.onDestroy()
    }

}
