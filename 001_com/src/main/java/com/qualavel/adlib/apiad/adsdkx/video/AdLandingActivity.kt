/*
 * Full-screen in-app browser for an ad landing page, using the smtt WebView. onCreate hides the
 * close button, sets up the WebView client and its settings, then loads the URL passed in the
 * intent. Links with a payment scheme are handed to payHandle, which opens the matching payment
 * app or shows a toast asking the user to install it. onDestroy clears the page and detaches the
 * WebView before destroying it.
 */
package com.qualavel.adlib.apiad.adsdkx.video

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.qualavel.adlib.R
import com.qualavel.adlib.apiad.adsdkx.AdLog
import com.qualavel.adlib.apiad.adsdkx.uitls.AppUtils
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import common.support.utils.ToastUtils

class AdLandingActivity : AppCompatActivity() {

    private var browserUrl: String? = null
    /**
     * URL prefixes that shouldOverrideUrlLoading checks to route a link to payHandle instead of
     * loading it in the page.
     */
    val WX_PAY = "weixin://"
    val ALI_PAY = "alipays"


    companion object {
        val ADBROWSER_URL = "ADBROWSER_URL"
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // This must run before setContentView, or the platform throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.adx_activity_browser_ad)


        findViewById<ImageView>(R.id.ivCloseVideo)!!.visibility = View.GONE
        initWebView()

        setWebViewSetting()

        // The URL is read under AdVideoBrowserActivity's key, not this class's own ADBROWSER_URL.
        // If it is missing, nothing is loaded and the page stays blank.
        browserUrl =  intent.getStringExtra(AdVideoBrowserActivity.ADBROWSER_URL)

        browserUrl?.let {
            findViewById<WebView>(R.id.webView)!!.loadUrl(it)
            AdLog.i("webUrl:$it")
        }

    }


    private fun initWebView() {
        findViewById<WebView>(R.id.webView)!!.setVerticalScrollBarEnabled(true)
        findViewById<WebView>(R.id.webView)!!.setHorizontalScrollBarEnabled(false)
        findViewById<WebView>(R.id.webView)!!.setVerticalScrollBarEnabled(false)
        findViewById<WebView>(R.id.webView)!!.webViewClient = object : WebViewClient() {

            // Cancelling makes the WebView abort any load whose certificate fails, instead of
            // continuing past the error.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {

                handler.cancel()

            }

            override fun onPageFinished(view: WebView?, url: String?) {

                super.onPageFinished(view, url)

                // Turns automatic image loading back on after the page finishes, in case something
                // turned it off during the load.
                if (findViewById<WebView>(R.id.webView) != null) {

                if (!findViewById<WebView>(R.id.webView)!!.getSettings().getLoadsImagesAutomatically()) {

                    findViewById<WebView>(R.id.webView)!!.getSettings().setLoadsImagesAutomatically(true)

                }
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

                // If request is null, this yields the text "null", which matches neither payment
                // prefix and falls through to the default handling.
                val url = request?.url.toString();
                if ((url.startsWith(WX_PAY)) || (url.startsWith(ALI_PAY))) {

                    payHandle(url)

                    return true
                }

                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    private fun setWebViewSetting() {

        val settings = findViewById<WebView>(R.id.webView)!!.settings
        settings.javaScriptCanOpenWindowsAutomatically = true

        settings.domStorageEnabled = true
        settings.builtInZoomControls = true
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.javaScriptEnabled = true
        settings.loadsImagesAutomatically = true

        // Pages cannot read local files through file URLs.
        settings.allowFileAccess = false


        //网页适配的核心代码
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true

        settings.blockNetworkLoads = false
        settings.blockNetworkImage = false
        settings.setGeolocationEnabled(true)
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.builtInZoomControls = true


        settings.domStorageEnabled = true // 开启 DOM storage API 功能
    }

    private fun payHandle(url: String) {
        var isWeixinPay = false
        try {
            val isInstalled: Boolean

            if (url.startsWith(WX_PAY)) {
                isWeixinPay = true
                isInstalled = AppUtils.isInstallApk("com.tencent.mm")
            } else {

                isInstalled = AppUtils.isInstallApk("com.eg.android.AlipayGphone")
            }

            if (isInstalled) {
                val intent = Intent()
                intent.setAction("android.intent.action.VIEW")
                val content_url = Uri.parse(url)
                intent.data = content_url
                startActivity(intent)


            } else {

                if (isWeixinPay) {
                    ToastUtils.showToast(this, "客官,请先安装微信哦~")
                } else {
                    ToastUtils.showToast(this, "客官,请先安装支付宝哦~")
                }

            }

        } catch (ex: Exception) {
            // Any failure, such as no activity resolving the intent, ends in the same install
            // toast as a missing app.
            ex.printStackTrace()

            if (isWeixinPay) {
                ToastUtils.showToast(this, "客官,请先安装微信哦~")
            } else {
                ToastUtils.showToast(this, "客官,请先安装支付宝哦~")
            }
        }

    }


    override fun onDestroy() {

        // The blank page and cleared history stop any content still running. Removing the WebView
        // from its parent before destroy() means the layout no longer holds a destroyed view.
        if (findViewById<WebView>(R.id.webView) != null) {
            findViewById<WebView>(R.id.webView)!!.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            findViewById<WebView>(R.id.webView)!!.clearHistory()
            val webView = findViewById<WebView>(R.id.webView)!!
            val parent = webView.parent as ViewGroup
            parent.removeView(webView)
            webView.destroy()
        }
        super.onDestroy()
    }




}
