/*
 * Shows a reading web page in a ReadWebView inside a titled screen. initData reads the url, title
 * and task id from the launching Intent and fetches a reader token over the network. Once the
 * token arrives, it is stored in Account.sYDSDKAuth, and only then is the native bridge
 * registered, the page started and the reading callbacks attached. Login requests from the page
 * repeat the token fetch and reload the page. Two reading timers start when data is initialised;
 * onDestroy saves them and reports the elapsed time with the title and task id.
 */
package com.qualavel.client.ui.netease;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lzy.okgo.model.HttpParams;
import com.netease.readwap.IHandlerCallback;
import com.netease.readwap.IPayResultListener;
import com.netease.readwap.IReadWapCallback;
import com.netease.readwap.IRegisterNativeFunctionCallback;
import com.netease.readwap.ISetSDKAuthListener;
import com.netease.readwap.view.ReadWebView;
import com.qualavel.client.App;
import com.qualavel.client.R;

import common.support.base.BaseActivity;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.MemoryUtil;
import common.support.utils.TimingUtil;

import java.util.HashMap;

public class ReadWapActivity extends BaseActivity {

    private ReadWebView mReadWebView;

    /**
     * True when the url contains the fixed host prefix checked in initData; it only selects which
     * Account ticket mSDKAuth copies.
     */
    private boolean mIsYDH5;
    private String mSDKAuth;
    private String mAppChannel;
    private String url;
    private String title;
    private int id;

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
        finish();
    }

    @Override
    protected void initViews() {
        mReadWebView = findViewById(R.id.readwebView);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            // Defaults to 0 when the extra is missing; onDestroy reports it as taskID.
            id = intent.getIntExtra("task_id", 0);
            setTitleText(title);
        }
        mIsYDH5 = url.contains("https://th5sdk.yuedu.163.com");//判断是否是阅读h5
        //appChannel：网易云阅读分配给合作客户的appKey
        mAppChannel = "YOUR_APP_CHANNEL";
        //sdk授权登录获取到后进行赋值
        mSDKAuth = mIsYDH5 ? Account.sYDSDKAuth : Account.sMHSDKAuth;
        // The page does not load until this request answers. A non-null response stores the token
        // in Account.sYDSDKAuth, and that is what startLoad receives. A null response leaves the
        // view empty and shows no message.
        CQRequestTool.getWYReaderToken(this, NeteaseTokenResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object object) {
                NeteaseTokenResponse response = (NeteaseTokenResponse) object;
                if (response != null) {
                    Account.sYDSDKAuth = response.getData();
                    // Registered before startLoad so the bridge handler already exists when the
                    // page starts running.
                    mReadWebView.registerNativeFunction("customFunction",
                            mRegisterNativeFunctionCallback);
                    mReadWebView.startLoad(url, mAppChannel, Account.sYDSDKAuth);
                    mReadWebView.setReadWapCallback(mReadWapCallback);
                }
            }

            @Override
            public void onFail(int status, String errorMessage, Object response) {
                // Falls back to a fixed text when the server gives no message.
                Toast.makeText(ReadWapActivity.this, errorMessage != null ? errorMessage : "加载失败",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public HttpParams onParams(HttpParams httpParams) {
                return httpParams;
            }
        });
        //开始监听网页阅读的时长
        TimingUtil.beginTimeCalculate("T13_YUN_READ");
        // Both timers start here whether or not the token request succeeds; only this second
        // timer's result drives stayTime in onDestroy.
        TimingUtil.beginTimeCalculate("T13_YUN_READ_ANDROID");
    }

    /**
     * Built at construction, so it is already set when the token callback in initData attaches it;
     * only doLogin does any work, and the other notifications are ignored.
     */
    private IReadWapCallback mReadWapCallback = new IReadWapCallback() {

        @Override
        public void notifyThemeChanged(boolean isDayMode) {
        }

        /**
         * 保存SDK授权登录获取的票据
         * @param sdkAuth
         */
        @Override
        public void saveSDKAuth(String sdkAuth) {
        }

        /**
         * 通知当前阅读进度
         * @param bid 书籍Id
         * @param chapters_order 章节Id
         * @param chapters_percent 进度百分比
         */
        @Override
        public void notifyCurrentBookProgress(String bid, String chapters_order, double chapters_percent) {
        }

        /**
         * 商品购买
         * @param channelId 商品Id
         * @param payCount 商品数量
         * @param orderType 商品类型
         * @param payResultListener 支付结果回调
         */
        @Override
        public void doPay(String channelId, int payCount, int orderType, final IPayResultListener payResultListener) {

        }

        /**
         * 登录
         * @param setSDKAuthListener sdk登录授权回调
         * @param loginType 登录类型
         */
        @Override
        public void doLogin(final ISetSDKAuthListener setSDKAuthListener, String loginType) {
            // Fetches a fresh token, stores it, hands it to the page's listener and reloads the
            // same url with it; on failure the listener is never called.
            CQRequestTool.getWYReaderToken(ReadWapActivity.this, NeteaseTokenResponse.class, new NetUtils.OnGetNetDataListener() {
                @Override
                public void onSuccess(Object object) {
                    NeteaseTokenResponse response = (NeteaseTokenResponse) object;
                    if (response != null) {
                        Account.sYDSDKAuth = response.getData();
                        setSDKAuthListener.setSDKAuth((Account.sYDSDKAuth));
                        mReadWebView.registerNativeFunction("customFunction",
                                mRegisterNativeFunctionCallback);
                        mReadWebView.startLoad(url, mAppChannel, Account.sYDSDKAuth);
                    }
                }

                @Override
                public void onFail(int status, String errorMessage, Object response) {

                }

                @Override
                public HttpParams onParams(HttpParams httpParams) {
                    return httpParams;
                }
            });
        }
    };

    /**
     * Answers page calls to the registered native function by passing the name and parameters to
     * handle and returning its result; handle returns null for every name, so the page always
     * receives null.
     */
    private IRegisterNativeFunctionCallback mRegisterNativeFunctionCallback = new IRegisterNativeFunctionCallback() {
        @Override
        public void onHandle(String functionName, String params, final IHandlerCallback iHandlerCallback) {
            //处理H5的请求
            String result = ReadWapActivity.this.handle(functionName, params);
            iHandlerCallback.onCallback(result);
        }
    };

    private String handle(String functionName, String params) {
        if (functionName.equals("customFunction")) {
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With web history, the key steps the page back and is consumed; without history, the
        // screen finishes and the event still goes on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mReadWebView.canGoBack()) {
                mReadWebView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because the view is only bound in initViews.
        if (mReadWebView != null){
            mReadWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReadWebView != null){
            mReadWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MemoryUtil.clearWebView(mReadWebView);
        TimingUtil.saveTimeCalculate(this,"T13_YUN_READ");
        // Only this timer feeds stayTime. The returned count is scaled by 60 000, so 3 becomes
        // 180000, and zero or a negative count leaves 0.
        int T13_YUN_READ_ANDROID= TimingUtil.saveTimeCalculate(this,"T13_YUN_READ_ANDROID");
        long time = 0L;
        if (T13_YUN_READ_ANDROID > 0){
            time = T13_YUN_READ_ANDROID * 60 * 1000;
        }
        HashMap<String,String> map = new HashMap<>();
        // title may be null when the launching Intent had no title extra.
        map.put("categoryName",title);
        map.put("taskID",String.valueOf(id));
        map.put("stayTime",time +"");
        CountUtil.doClick(App.getInstance(), 13,103,map);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_netease_read;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }
}
