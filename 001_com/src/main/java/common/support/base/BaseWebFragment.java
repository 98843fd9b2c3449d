/*
 * Base fragment that embeds a web view and exposes native functions to page JavaScript through
 * @JavascriptInterface methods. afterCreate binds the views, creates a WebControlProxy, and then
 * calls the subclass hooks buildWebCore, registerJsInterface and showWebPage in that order. Bridge
 * methods are invoked off the main thread, so any that touch the web view post to the activity's
 * UI thread. They answer by loading a "javascript:" URL that calls a fixed or caller-named page
 * function. Report calls go to CountUtil, ad calls are delegated to FastAppAdService, and
 * navigation goes through ARouter.
 */
package common.support.base;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.inno.innocommon.logger.Logger;
import com.inno.innosdk.pb.InnoMain;
import com.jk.jsbridgecore.BridgeX5WebView;
import com.lzy.okgo.model.HttpParams;

import common.biz.ServiceManager;
import common.biz.service.FastAppAdService;
import common.biz.service.ad.AdCoinReceiverLister;
import common.support.R;
import common.support.helper.ProcessKVHelper;
import common.support.model.TaskInfo;
import common.support.model.WebReportBean;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.MD5Util;
import common.support.utils.StringUtils;
import common.support.utils.UserUtils;
import common.support.web.WebControlProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class BaseWebFragment extends BaseFragment {

	/**
	 * Null until afterCreate runs and destroyed in onDetach; several callbacks check it for null
	 * before loading a URL.
	 */
	public BridgeX5WebView mWebView = null;

	protected ImageView ivGoBackto;

	protected RelativeLayout actionBar;

	protected TextView tvTitle;
	protected TextView tvRight;

	protected WebControlProxy webProxy;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_common_web;
	}

	/**
	 * May be null if the layout has no loading overlay; closeLoadingView checks it on the UI
	 * thread.
	 */
	protected View loadingView;

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		mWebView = mRootView.findViewById(R.id.contentWeb);
		ivGoBackto = mRootView.findViewById(R.id.ivBack);
		actionBar = mRootView.findViewById(R.id.titleBar);
		tvTitle = mRootView.findViewById(R.id.tvTitleSubject);
		tvRight = mRootView.findViewById(R.id.tvRightLs);
		loadingView = mRootView.findViewById(R.id.layout_loading);
		// The title bar is shown only when the subclass's hasTitleBar returns true.
		actionBar.setVisibility(hasTitleBar() ? View.VISIBLE : View.GONE);

        webProxy = new WebControlProxy();
		buildWebCore();
		registerJsInterface();
		showWebPage();
	}

	/**
	 * Builds the header map on the UI thread, serializes it with Gson, and hands it to the page's
	 * getHeadersCallback as a single-quoted string. The surrounding try only covers posting the
	 * task: when the fragment is detached, getActivity() is null and the resulting exception is
	 * swallowed.
	 */
	public void handleHeaders() {
		try {
			getActivity().runOnUiThread(() -> {
				HashMap<String, Object> xGKPublicParams = getPublicParams();
				String headerJsonString = new Gson().toJson(xGKPublicParams);
				String url = "javascript:getHeadersCallback('" + headerJsonString + "')";
				mWebView.loadUrl(url);
			});
		} catch (Throwable e) {
		}
	}

	/**
	 * Parses a WebReportBean and picks the CountUtil overload by whether eventData is present. For
	 * example, {"action":"click","pageNo":"3","eventId":"12"} with no eventData calls
	 * doClick(context, 3, 12). Any other action does nothing, and any parse failure, including a
	 * missing action, is swallowed.
	 */
	public void handleWebReport(String reportJson) {
		Logger.d(TAG, "reportEventWithAction: reportJson = $reportJson");
		try {
			WebReportBean webReportBean = new Gson().fromJson(reportJson, WebReportBean.class);

			int pageNo = StringUtils.parseInt(webReportBean.getPageNo());
			int eventId = StringUtils.parseInt(webReportBean.getEventId());
			HashMap<String, String> eventData = webReportBean.getEventData();

			String reportAction = webReportBean.getAction();
			if (eventData != null) {
				if (reportAction.equals("show")) {
					CountUtil.doShow(BaseApp.getContext(), pageNo, eventId, eventData);
				} else if (reportAction.equals("click")) {
					CountUtil.doClick(BaseApp.getContext(), pageNo, eventId, eventData);
				} else if (reportAction.equals("close")) {
					CountUtil.doClose(BaseApp.getContext(), pageNo, eventId, eventData);
				}
			} else {
				if (reportAction.equals("show")) {
					CountUtil.doShow(BaseApp.getContext(), pageNo, eventId);
				} else if (reportAction.equals("click")) {
					CountUtil.doClick(BaseApp.getContext(), pageNo, eventId);
				} else if (reportAction.equals("close")) {
					CountUtil.doClose(BaseApp.getContext(), pageNo, eventId);
				}
			}

		} catch (Throwable e) {

		}
	}

	/**
	 * Collects the headers the page needs to make signed requests itself. The timestamp and nonce
	 * are computed before the signature because the signature is derived from both of them. If any
	 * step throws, the keys added so far are still returned.
	 */
	private HashMap<String, Object> getPublicParams() {
		HashMap<String, Object> params = new HashMap<>();
		try {
			//添加通用参数
			params.put("Auth-Token", UserUtils.getToken());
			params.put("User-Agent-Platform", "android");
			// Slashes in the device model are replaced with underscores, so "A/B" is sent as
			// "A_B".
			params.put("User-Agent-Device-Type", Build.MODEL.replace('/', '_'));
			params.put("User-Agent-Channel", StringUtils.getChannel(getContext()));
			params.put("User-Agent-System-Version", Build.VERSION.RELEASE);
			params.put("User-Agent-App-Version", DeviceUtils.getVersionName(getContext()));
			params.put("User-Agent-PRO", "qualavel");
			//网络公共参数
			String timeZone = System.currentTimeMillis() + "";
			params.put("GK-Timestamp", timeZone);
			params.put("GK-App-Key", "YOUR_GK_APP_KEY");
			//指纹
			String tk = InnoMain.checkInfo(getContext());
			params.put("User-Agent-TK", tk);
			// Hashing the fingerprint together with a random UUID gives a different nonce on every
			// call.
			String nonce = MD5Util.encode(tk + UUID.randomUUID());
			params.put("GK-Nonce", nonce);
			//签名
			String signatureStr = NetUtils.getGKSignatureParams(getContext(),nonce,timeZone);
			params.put("GK-Signature", signatureStr);
			params.put("User-ID", UserUtils.getUserId());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	public void onDetach() {
		if (mWebView != null) {

			mWebView.destroy();
		}

		super.onDetach();
	}

	/**
	 * Returns true only when the web history consumed the back press, so the host can handle back
	 * itself when it gets false.
	 */
	public boolean goBack() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}

		return false;
	}

	@JavascriptInterface
	public void reportTackEvent(String pageNo, String eventId, String action, String dataJson) {
		if (!TextUtils.isEmpty(dataJson)) {
			try {
				HashMap dataMap  = JsonUtil.objectFromJson( dataJson, HashMap.class );
				if (action.equals("show")) {
					CountUtil.doShow(BaseApp.getContext(), Integer.parseInt(pageNo), Integer.parseInt(eventId), dataMap);
				} else if (action.equals("click")) {
					CountUtil.doClick(BaseApp.getContext(), Integer.parseInt(pageNo), Integer.parseInt(eventId), dataMap);
				} else if (action.equals("close")) {
					CountUtil.doClose(BaseApp.getContext(), Integer.parseInt(pageNo), Integer.parseInt(eventId), dataMap);
				} else {
					CountUtil.doCount(BaseApp.getContext(), Integer.parseInt(pageNo), Integer.parseInt(eventId), dataMap);
				}
			} catch (Exception e) {
			}
		} else {
			if (action.equals("show")) {
				CountUtil.doShow(BaseApp.getContext(), Integer.parseInt(pageNo), Integer.parseInt(eventId));
			} else if (action.equals("click")) {
				CountUtil.doClick(BaseApp.getContext(), Integer.parseInt(pageNo), Integer.parseInt(eventId));
			} else if (action.equals("close")) {
				CountUtil.doClose(BaseApp.getContext(), Integer.parseInt(pageNo), Integer.parseInt(eventId));
			} else {
				CountUtil.doCount(BaseApp.getContext(), Integer.parseInt(pageNo), Integer.parseInt(eventId));
			}
		}
	}

	@JavascriptInterface
	public void reportEventWithAction(String reportJson){
		try {
			if(StringUtils.isEmpty(reportJson)){
				return;
			}
			handleWebReport(reportJson);
		}catch (Exception exception){
			exception.printStackTrace();
		}
	}

	@JavascriptInterface
	public void getHeaders() {
		handleHeaders();
	}

	@JavascriptInterface
	public void OpenAPP(String url) {
	}

	@JavascriptInterface
	public void closeMe() {
	}

	@JavascriptInterface
	public void closeLoadingView() {
		// Hides the overlay only while attached; nothing happens once the fragment has left its
		// activity.
		if (getActivity() != null) {
			getActivity().runOnUiThread(() -> {
				if (loadingView != null) loadingView.setVisibility(View.GONE);
			});
		}
	}

	@JavascriptInterface
	public void isLogin() {
		if (getActivity() != null) {
			getActivity().runOnUiThread(() -> {
				// Replies "1" when logged in and "0" otherwise through the page's isLoginCallBack.
				String loginCallback = "javascript:isLoginCallBack('" + (UserUtils.isLogin() ? "1" : "0") + "')";
				mWebView.loadUrl(loginCallback);
			});
		}
	}

	@JavascriptInterface
	public void invokeJsRequestApi(String path, String method, String requestParamer, String callJsBack) {
		try {

			if ("get".equalsIgnoreCase(method)) {
				NetUtils.JSAPIUtils.getJsRequest(Urls.getBaseUrl() + path, false, new NetUtils.OnGetNetDataListener() {
					@Override
					public HttpParams onParams(HttpParams httpParams) {
						if (!TextUtils.isEmpty(requestParamer)) {
							Map<String, String> requestMap = JsonUtil.parseJsonOnlyString(requestParamer);
							for (Map.Entry<String, String> entry : requestMap.entrySet()) {
								Object value = entry.getValue();
								httpParams.put(entry.getKey(), String.valueOf(value));
							}
						}
						return httpParams;
					}

					@Override
					public void onSuccess(Object data) {
						if (getActivity() == null) return;
						if (!TextUtils.isEmpty(callJsBack)) {
							try {
								getActivity().runOnUiThread(() -> {
									String result = data != null ? (String) data : "";
									// The result is embedded through toJsStringLiteral, so quotes
									// and percent signs in the response cannot break the generated
									// script.
									String url = "javascript:" + callJsBack + "(" + toJsStringLiteral(result) + ")";
									mWebView.loadUrl(url);
								});
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFail(int errCode, String errMsg, Object data) {
					}
				});
			} else {
				NetUtils.JSAPIUtils.postJsRequest(Urls.getBaseUrl() + path, false, new NetUtils.OnPostNetDataListener() {
					@Override
					public HashMap<String, Object> onParams(HashMap<String, Object> params) {
						if (!TextUtils.isEmpty(requestParamer)) {
							Map<String, String> requestMap = JsonUtil.parseJsonOnlyString(requestParamer);
							for (Map.Entry<String, String> entry : requestMap.entrySet()) {
								Object value = entry.getValue();
								params.put(entry.getKey(), String.valueOf(value));
							}
						}
						return params;
					}

					@Override
					public void onSuccess(Object data) {
						if (getActivity() == null) return;
						if (!TextUtils.isEmpty(callJsBack)) {
							try {
								getActivity().runOnUiThread(() -> {
									String result = data != null ? (String) data : "";
									String url = "javascript:" + callJsBack + "(" + toJsStringLiteral(result) + ")";
									mWebView.loadUrl(url);
								});
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFail(int errCode, String errMsg, Object data) {
					}
				});
			}
		} catch (Exception e) {
		}
	}

	@JavascriptInterface
	public void invokeJsRequestApiV2(String path, String method, String requestParamer, String callJsBack) {
		try {

			if ("get".equalsIgnoreCase(method)) {
				NetUtils.JSAPIUtils.getJsRequest(Urls.getBaseUrl() + path, true, new NetUtils.OnGetNetDataListener() {
					@Override
					public HttpParams onParams(HttpParams httpParams) {
						if (!TextUtils.isEmpty(requestParamer)) {
							Map<String, String> requestMap = JsonUtil.parseJsonOnlyString(requestParamer);
							for (Map.Entry<String, String> entry : requestMap.entrySet()) {
								Object value = entry.getValue();
								httpParams.put(entry.getKey(), String.valueOf(value));
							}
						}
						return httpParams;
					}

					@Override
					public void onSuccess(Object data) {
						if (getActivity() == null) return;
						if (!TextUtils.isEmpty(callJsBack)) {
							getActivity().runOnUiThread(() -> {
								try {
									String result = data != null ? (String) data : "";
									String url = "javascript:" + callJsBack + "(" + toJsStringLiteral(result) + ")";
									mWebView.loadUrl(url);
								} catch (Exception e) {
								}
							});
						}
					}

					@Override
					public void onFail(int errCode, String errMsg, Object data) {
					}
				});
			} else {
				NetUtils.JSAPIUtils.postJsRequest(Urls.getBaseUrl() + path, true, new NetUtils.OnPostNetDataListener() {
					@Override
					public HashMap<String, Object> onParams(HashMap<String, Object> params) {
						if (!TextUtils.isEmpty(requestParamer)) {
							Map<String, String> requestMap = JsonUtil.parseJsonOnlyString(requestParamer);
							for (Map.Entry<String, String> entry : requestMap.entrySet()) {
								Object value = entry.getValue();
								params.put(entry.getKey(), String.valueOf(value));
							}
						}
						return params;
					}

					@Override
					public void onSuccess(Object data) {
						if (getActivity() == null) return;
						if (!TextUtils.isEmpty(callJsBack)) {
							getActivity().runOnUiThread(() -> {
								try {
									String result = data != null ? (String) data : "";
									String url = "javascript:" + callJsBack + "(" + toJsStringLiteral(result) + ")";
									mWebView.loadUrl(url);
								} catch (Exception e) {
								}
							});
						}
					}

					@Override
					public void onFail(int errCode, String errMsg, Object data) {
					}
				});
			}
		} catch (Exception e) {
		}
	}

	//调用chengjiu
	@JavascriptInterface
	public void invokeChengJiu(String eventId, int pageId, int toplistType) {
		try {
			ServiceManager.getService(FastAppAdService.class).invokeChengJiu(eventId, pageId, toplistType);
		} catch (Exception e) {
		}
	}

	//打开新的H5
	@JavascriptInterface
	public void invokeGeneralH5(String webUrl, int pageId, int type) {
		ServiceManager.getService(FastAppAdService.class).invokeGeneralH5(webUrl, pageId, type);
	}

	@JavascriptInterface
	public void invokeLogin() {
		if (getActivity() != null) {
			// Opens the login route with is_route_intercept set to true; it does nothing while
			// detached.
			ARouter.getInstance().build("/account/login")
					.withBoolean("is_route_intercept", true)
					.navigation(getActivity());
		}
	}

	@JavascriptInterface
	public void invokeWithdrawalPage() {
		try {
			if (getActivity() != null) {
				// Always opens the cash screen with page type 1, while invokeCashPage lets the
				// page choose the type.
				getActivity().runOnUiThread(() -> ARouterManager.gotoCashActivity(getActivity(), 1));
			}
		} catch (Exception e) {
		}
	}

	@JavascriptInterface
	public void invokeCashPage(int coinPageType) {
		try {
			if (getActivity() != null) {
				getActivity().runOnUiThread(() -> ARouterManager.gotoCashActivity(getActivity(), coinPageType));
			}
		} catch (Exception e) {
		}
	}

	@JavascriptInterface
	public void playVideoAd(String taskId, String positionId, String playADCallback) {
		// The callback name is passed to the service, but the reply always goes to the page's
		// fixed playADCallback function through playADCallback(state).
		ServiceManager.getService(FastAppAdService.class).playVideoAd(taskId, positionId, playADCallback, new FastAppAdService.PlayVideoAdCall() {
			@Override
			public void callBack(int state) {
				playADCallback(state);
			}
		});
	}

	public void playADCallback(int state) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(() -> {
				String playAdCallback = "javascript:playADCallback('" + String.valueOf(state) + "')";
				if (mWebView != null) {
					mWebView.loadUrl(playAdCallback);
				}
			});
		}
	}

	@JavascriptInterface
	public void invokeAdPop(String taskType, String taskId, String adPositionId,
							String adType, boolean isCountDown, boolean isGoldDouble) {
		ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
		// Equivalent to invokeAdWithTicket with an empty ticket.
		invokeAdWithTicket(taskType, taskId, adPositionId, adType, isCountDown, isGoldDouble, "");
	}

	@JavascriptInterface
	public void invokeAdWithTicket(String taskType, String taskId, String adPositionId,
								   String adType, boolean isCountDown, boolean isGoldDouble, String ticket) {
		ProcessKVHelper.saveBoolean("keyboard_is_in_app", true);
		TaskInfo taskInfo = new TaskInfo();
		taskInfo.taskId = StringUtils.parseInt(taskId);
		taskInfo.eventId = StringUtils.parseInt(taskId);
		taskInfo.isGoldDouble = isGoldDouble;
		taskInfo.ticket = ticket;
		taskInfo.adPositionId = adPositionId;
		// taskType and adType go through Integer.parseInt, so non-numeric input throws out of this
		// bridge call.
		if (Integer.parseInt(taskType) == 2) {
			// For task type 2, the completion callback is set only when isCountDown is true and
			// then starts the page countdown; no coin listener is attached.
			ServiceManager.getService(FastAppAdService.class)
					.showAd(Integer.parseInt(taskType), Integer.parseInt(adType),
							taskInfo, isCountDown ? () -> startCountTimeVideo() : null, null);
		} else {
			// For all other types, completion refreshes the page with the reward flag, and a
			// successful coin grant reports a show event for page 8, event 72.
			ServiceManager.getService(FastAppAdService.class)
					.showAd(Integer.parseInt(taskType), Integer.parseInt(adType),
				taskInfo, () -> {
					if (getActivity() != null) {
						notificationRefresh(true);
					}
				}, new AdCoinReceiverLister() {
						@Override
						public void onReceiverCoinSuccess(int coin, int time) {
							CountUtil.doShow(BaseApp.getContext(), 8, 72);
						}

						@Override
						public void onReceiverCoinError(int coin, String message) {

						}
					});
		}

	}

	@JavascriptInterface
	public void requestPatchAd(String patchAdParams) {
		// Like playVideoAd, but the state is reported to the page's playPatchADCallback function.
		ServiceManager.getService(FastAppAdService.class).requestPatchAd(patchAdParams, new FastAppAdService.PlayVideoAdCall() {
			@Override
			public void callBack(int state) {
				patchAdCallback(state);
			}
		});
	}

	private void patchAdCallback(int state) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(() -> {
				String playPatchAdCallback = "javascript:playPatchADCallback('" + String.valueOf(state) + "')";
				if (mWebView != null) {
					mWebView.loadUrl(playPatchAdCallback);
				}
			});
		}
	}

	/**
	 * Tells the page to start its countdown once a countdown-type ad finishes.
	 */
	private void startCountTimeVideo() {
		if (getActivity() != null) {
			getActivity().runOnUiThread(() -> {
				mWebView.loadUrl("javascript:startCountTimeVideoCallBack()");
			});
		}
	}

	public abstract void showWebPage();

	public abstract void registerJsInterface();

	/**
	 * With isReward true it calls refreshCallBack('1'); otherwise it calls refreshCallBack() with
	 * no argument. The call is skipped while detached or when the web view is null.
	 */
	public void notificationRefresh(boolean isReward) {
		if (getActivity() == null) {
			return;
		}
		try {
			getActivity().runOnUiThread(() -> {
				common.support.utils.Logger.i("", "notificationRefresh ");
				String refreshUrl = "javascript:refreshCallBack()";
				if (isReward) {
					refreshUrl = "javascript:refreshCallBack('" + String.valueOf(1) + "')";
				}
				if (mWebView != null) {
					mWebView.loadUrl(refreshUrl);
				}
			});
		} catch (Exception e) {
		}
	}

	@JavascriptInterface
	public void uploadGpEvent(String p1, String p2, String p3){

	}

	/**
	 * Called from afterCreate after the proxy is created and before registerJsInterface, so the
	 * web view is configured before interfaces are added.
	 */
	public abstract void buildWebCore();

	/**
	 * Decides in afterCreate whether the title bar is shown.
	 */
	protected abstract boolean hasTitleBar();

	private static String toJsStringLiteral(String value) {
		return new Gson().toJson(value).replace("%", "\\u0025");
	}
}
