/*
 * Shows an H5 game page in an X5 WebView under a configurable Header. onCreate binds the views,
 * then init reads the Intent extras and checks the link, so that only hosts ending in Const.DOMAIN
 * are loaded, with Const.PLATFORM_LINK as the fallback. It then styles the header and configures
 * the WebView. Finally it loads either the link or, when a third-party login is pending, a signed
 * login URL built from the stored UserInfo. X5WebViewClient drives the loading dialog and the page
 * title and hands exit and payment schemes off. The back key walks the page history before a
 * double-press exit.
 */
package cn.selvidex.h5.cross2sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.selvidex.h5.cross2sdk.entity.UserInfo;
import cn.selvidex.h5.cross2sdk.utils.CommonUtil;
import cn.selvidex.h5.cross2sdk.utils.StoreUtil;
import cn.selvidex.h5.cross2sdk.views.Header;
import cn.selvidex.h5.cross2sdk.views.LoadDialog;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class LoadH5GameActivity extends Activity {

    private final String TAG = LoadH5GameActivity.class.getName();
    private WebView mWebView;
    private LoadDialog loadDialog;
    private Header header;
    /**
     * Raw trimmed extras. size and height are parsed into textSize and titleHeight. A non-empty
     * title stops the page's own title from replacing it.
     */
    private String title, height, size;
    private String url;
    private boolean bHeaderGone;
    /**
     * 0 and -1 are the "not set" values that initHeader checks. getJumpArgs always overwrites them
     * with parsed or default values.
     */
    private float textSize = 0;
    private int titleHeight = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_load);
        findViews();
        init();
    }

    private void findViews() {
        mWebView = (WebView) findViewById(R.id.web_h5);
        header = (Header) findViewById(R.id.header);
        WebSettings webSet = mWebView.getSettings();
        String userAgentString = webSet.getUserAgentString();
        // The check keeps the marker from being appended twice if the user agent already ends with
        // it.
        if (!userAgentString.endsWith("cross2client")) {
            mWebView.getSettings().setUserAgent(userAgentString + " cross2client");
        }
    }

    /*******************************************************************************************************
     * 1.得到跳转参数
     *******************************************************************************************************/

    /**
     * 如果没有地址则加载穿越者官网
     */
    private void getJumpArgs() {
        Intent intent = getIntent();
        url = intent.getStringExtra(Const.CHANNEL_LINK);
        if (url != null) {
            url = url.trim();
        }

        title = intent.getStringExtra(Const.HEADER_TITLE);
        if (title != null) {
            title = title.trim();
        }

        height = intent.getStringExtra(Const.HEADER_HEIGHT);
        if (height != null) {
            height = height.trim();
        }

        size = intent.getStringExtra(Const.HEADER_TITLE_SIZE);
        if (size != null) {
            size = size.trim();
        }

        bHeaderGone = intent.getBooleanExtra(Const.HEADER_GONE, false);

        // The defaults are 20 and 50. A non-numeric extra throws NumberFormatException here, which
        // propagates out of onCreate.
        textSize = !TextUtils.isEmpty(size) ? Float.parseFloat(size) : 20;
        titleHeight = !TextUtils.isEmpty(height) ? Integer.parseInt(height) : 50;

        if (!TextUtils.isEmpty(title)) {
            header.setTitle(title);
        }

        if (TextUtils.isEmpty(url)) {
            url = Const.PLATFORM_LINK;
        } else if (url.indexOf('\\') >= 0) {
            url = Const.PLATFORM_LINK;
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                if (checkShortURL(url, ".")) {
                    url = "https://" + url;
                } else {
                    url = Const.PLATFORM_LINK;
                }
            } else {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (!checkLongURL(host, ".")) {
                    url = Const.PLATFORM_LINK;
                }
            }
        }
    }

    /**
     * URL的格式检测是否符合长链接穿越者域名规范
     *
     * @return 是否有效
     */
    private boolean checkLongURL(String pHost, String pPattern) {
        if (TextUtils.isEmpty(pHost)) {
            return false;
        }

        // With no dot in the host, indexOf gives -1 and the substring is the whole host. A host
        // starting with h5. drops one label, so h5. followed by Const.DOMAIN reduces to
        // Const.DOMAIN. Any other host drops its first two labels whatever they are, so one label,
        // then h5., then Const.DOMAIN passes.
        String urlHead = "";
        if (pHost.startsWith("h5.")) {
            urlHead = pHost.substring(pHost.indexOf(pPattern) + 1, pHost.length());
        } else {
            urlHead = pHost.substring(pHost.indexOf(pPattern) + 1, pHost.length());
            urlHead = urlHead.substring(urlHead.indexOf(pPattern) + 1, urlHead.length());
        }


        if (Const.DOMAIN.equals(urlHead)) {
            return true;
        }

        return false;
    }

    /**
     * URL的格式检测是否符合短链接穿越者域名规范
     *
     * @return 是否有效
     */
    private boolean checkShortURL(String pHost, String pPattern) {
        if (TextUtils.isEmpty(pHost)) {
            return false;
        }

        String host = Uri.parse("https://" + pHost).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        String urlHead = host.substring(host.indexOf(pPattern) + 1, host.length());
        return Const.DOMAIN.equals(urlHead);
    }

    private void init() {
        // Order matters. getJumpArgs fills textSize, titleHeight and url, which initHeader and the
        // load below read. initWebView must set the client before the first load, so that the
        // dialog and scheme handling apply to it.
        getJumpArgs();
        initHeader();
        initWebView();
        // Both flags must be set. loadNewURL loads nothing when no UserInfo is stored, which
        // leaves the WebView empty.
        if (Cross2Config.isOpenAccount && Cross2Config.is3rdAccountLogin) {
            loadNewURL();
        } else {
            mWebView.loadUrl(url);
        }
        // Below API 21 cookies are persisted through CookieSyncManager; from 21
        // CookieManager.flush does it.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

    }

    /*******************************************************************************************************
     * 2.初始化Header
     *******************************************************************************************************/
    private void initHeader() {
        if (bHeaderGone) {
            header.setHeaderGone(bHeaderGone);
        } else {
            // These guards skip only when the extras were literally 0 or -1, because getJumpArgs
            // otherwise supplies 20 and 50.
            if (textSize != 0) {
                header.setHeaderTitleSize(textSize);
            }
            if (titleHeight != -1) {
                header.setHeaderHeight(titleHeight);
            }
        }
        // Set even when the header is hidden. The left button closes the activity.
        header.setHeaderLeftClickListener(new Header.HeaderLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

    }

    /*******************************************************************************************************
     * 3.初始化WebView
     *******************************************************************************************************/

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        // 默认缓存模式
        webSettings.setCacheMode(-1);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSettings.setAllowFileAccess(true);    // 是否可访问本地文件，默认值 true
        // 是否允许通过file url加载的Javascript读取本地文件，默认值 false
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)，默认值 false
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //设置WebView缓存
        webSettings.setAppCachePath(this.getCacheDir().toString());
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationDatabasePath(getFilesDir().toString());
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadsImagesAutomatically(true);
        mWebView.setWebViewClient(new X5WebViewClient());

        // Lets this WebView keep cookies that hosts other than the page's own set.
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
    }

    /**
     * Client for every navigation in mWebView. Returning true from shouldOverrideUrlLoading stops
     * the WebView from loading that URL itself.
     */
    class X5WebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.d(Const.MAIN, TAG + "/shouldOverrideUrlLoading");
            // The page asks to close this screen through this custom scheme.
            if (url.startsWith("cross2client://exitCross2SDK")) {
                finish();
                return true;
            }
            // Payment schemes are handed to an external app through ACTION_VIEW. If no app can
            // handle one, the exception is logged and the URL is still consumed, so the current
            // page stays.
            if (url.startsWith("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("调起微信客户端支付异常：", e.toString() + "");
                }
                return true;
            }

            if (url.contains("alipays://platformapi")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("调起支付宝客户端支付异常：", e.toString() + "");
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }


        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            Log.d(Const.MAIN, TAG + "/onPageStarted");
            // The dialog is created and shown only on the first page start, because loadDialog is
            // never reset to null. Later page starts show no dialog.
            if (loadDialog == null) {
                loadDialog = new LoadDialog(LoadH5GameActivity.this, R.style.MyDialogStyle);
                loadDialog.setCancelable(false);
                loadDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            Log.d(Const.MAIN, TAG + "/onPageFinished");

            // The page's own title is used only when no title extra was passed.
            if (TextUtils.isEmpty(title)) {
                String pageTitle = webView.getTitle();
                if (!TextUtils.isEmpty(pageTitle)) {
                    header.setTitle(pageTitle);
                }
            }

            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            Log.d(Const.MAIN, TAG + "/onReceivedSslError");
            // Dismisses the dialog so it does not stay over a page that hit an SSL error.
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }
    }

    private void loadNewURL() {
        //判断是否含有参数
        String gameId = "";
        // gameId is whatever follows the last slash; for example, a link ending in /game_id/12
        // yields 12. With no game_id in the URL, gid is sent empty.
        if (url.contains("game_id")) {
            gameId = url.substring(url.lastIndexOf("/") + 1, url.length());
        }
        // Reads the UserInfo stored under Const.MAIN. Null means no stored login, and nothing is
        // loaded.
        UserInfo userInfo = (UserInfo) StoreUtil.getObject(this, Const.MAIN);
        //如果本地有存储
        if (userInfo != null) {
            Log.d(Const.MAIN, TAG + "/getUserInfoFromSp/success");
            Log.d(Const.MAIN, TAG + "/getUserInfoFromSp/" + userInfo.toString());
            String openId = userInfo.getOpenid();
            // The same timestamp feeds both getSign and the stamp parameter, which pairs the
            // signature with that value.
            String timeStamp = CommonUtil.getTimeStamp();
            // Text fields and the original url are URI-encoded so their characters cannot break
            // the query string. The channel id appears both in the host and as promote_account.
            String newUrl = "https://" + Cross2Config.channelId + ".h5.gameportal.example/mobile.php?s=/ThirdLogin/log3"
                    + "&openid=" + Uri.encode(openId)
                    + "&promote_account=" + Cross2Config.channelId
                    + "&nickname=" + Uri.encode(userInfo.getNickname())
                    + "&phone=" + Uri.encode(userInfo.getPhone())
                    + "&sex=" + userInfo.getSex()
                    + "&idcard=" + Uri.encode(userInfo.getIdcard())
                    + "&isRealName=" + userInfo.isRealName()
                    + "&gid=" + Uri.encode(gameId)
                    + "&sign=" + CommonUtil.getSign(openId, timeStamp)
                    + "&stamp=" + timeStamp
                    + "&url=" + Uri.encode(url);
            mWebView.loadUrl(newUrl);
            // Cleared so that later launches load the plain link until the flag is set again.
            Cross2Config.is3rdAccountLogin = false;
        }
    }

    private void printCookies() {
        String cookieStr = CookieManager.getInstance().getCookie(url);
        Log.d(Const.MAIN, TAG + "/Cookies = " + cookieStr);
    }


    /*******************************************************************************************************
     * 4. 拦截返回键
     *******************************************************************************************************/

    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的如果是BACK
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();  //后退
            } else {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(LoadH5GameActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    //退出
                    finish();
                }
            }
            // Back is always consumed, so the system never finishes the activity directly.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
