/*
 * Hosts a web page whose JavaScript reaches native code through a shared WebProxy bridge, which
 * replaces the WebControlProxy the base class sets up. afterCreate binds the same views as the
 * base class, initializes the proxy on the web view, and turns on web-contents debugging only when
 * the app is built debuggable. It then calls registerJsInterface, registerNativeMethod and
 * showWebPage in that order, so handlers exist before any page loads.
 */
package common.support.base;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.jk.jsbridgecore.proxy.WebProxy;
import com.tencent.smtt.sdk.WebView;

import common.biz.home.HomeEvents;
import common.support.R;
import common.support.utils.AppUtils;
import common.support.utils.Logger;
import common.support.webbean.JsJumpBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 协议混合模式的BaseWebBridgeFragment
 */
public class BaseWebBridgeFragment extends BaseWebFragment {

	/**
	 * Hides the base class's webProxy field of a different type; inside this class and its
	 * subclasses the name refers to this bridge proxy.
	 */
	protected WebProxy webProxy;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_bridge_common_web;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		mWebView = mRootView.findViewById(R.id.contentWeb);
		ivGoBackto = mRootView.findViewById(R.id.ivBack);
		actionBar = mRootView.findViewById(R.id.titleBar);
		tvTitle = mRootView.findViewById(R.id.tvTitleSubject);
		tvRight = mRootView.findViewById(R.id.tvRightLs);
		loadingView = mRootView.findViewById(R.id.layout_loading);
		actionBar.setVisibility(hasTitleBar() ? View.VISIBLE : View.GONE);

        webProxy = WebProxy.getInstance();
        webProxy.initWebView(mWebView);
        WebView.setWebContentsDebuggingEnabled((BaseApp.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		registerJsInterface();
		registerNativeMethod();
		showWebPage();
	}

	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	public void buildWebCore() {
	}

	/**
	 * Registers handlers by name. jumpToTab parses its JSON payload into a JsJumpBean, posts a tab
	 * switch, and replies with a fixed string even when no data came. checkAppInstall replies "1"
	 * when the named package is installed and "0" otherwise.
	 */
	protected void registerNativeMethod() {
		webProxy.registerHandle("jumpToTab", (data, callBackProxy) -> {
            Logger.i("BridgeLog","from JavaScript data:"+data);
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
				JsJumpBean jumpBean = gson.fromJson(data, JsJumpBean.class);
				convertToJump(jumpBean);
            }
            callBackProxy.onCallBack("from java call");
        });

		webProxy.registerHandle("checkAppInstall", (data, callBackProxy) -> {
            String installed = AppUtils.isInstalledApk(BaseApp.getContext(),"com.qualavel.client.fast")?"1":"0";
			callBackProxy.onCallBack(installed);
        });
	}

	private void convertToJump(JsJumpBean jsJumpBean) {
		if (jsJumpBean == null) {
			return;
		}
		String page = jsJumpBean.page;
		String tab = "smartPig";
		// A null page is mapped to an empty string so the switch cannot throw. Any unlisted page,
		// for example "home", keeps the default "smartPig", and "mine" becomes "me".
		switch (page == null ? "" : page){
			case "mine":
				tab = "me";
				break;
			case "makeMoney":
				tab = "makeMoney";
				break;
			case "welfare":
				tab = "welfare";
				break;
		}
		EventBus.getDefault().post(new HomeEvents.TabSwitchEvent(tab, jsJumpBean));
	}

	@Override
	public void registerJsInterface() {
	}

	@Override
	public void showWebPage() {
	}

}
