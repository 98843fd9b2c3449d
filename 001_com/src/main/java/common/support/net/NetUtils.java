/*
 * Wraps OkGo to send GET, POST, PUT, DELETE and multipart calls and routes each reply to a
 * caller's listener. Every public entry point first checks connectivity. When UserUtils holds no
 * token it runs a visitor login through doVisiter, and builds the real request only from that
 * login's success callback; login retries are counted in the shared static tryCount. Most builders
 * sign the call: a fresh nonce and timestamp feed getGKSignatureParams, the result passes through
 * InnoSecureUtils.secureSo and Base64, and all three travel as GK-* headers beside Auth-Token.
 * bookHttpMark runs once when a request starts, creating a per-URL trackId kept in url_trackId,
 * and again on each outcome. handleResponse turns a BaseResponse code into onSuccess or onFail,
 * and JSAPIUtils does the same for raw JSON text.
 */
package common.support.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.inno.innosdk.pb.InnoMain;
import com.inno.innosecure.InnoSecureUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import common.support.R;
import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.helper.LoginListener;
import common.support.model.BaseResponse;
import common.support.model.LoginData;
import common.support.model.event.LoginEvent;
import common.support.model.response.LoginResponse;
import common.support.utils.DeviceUtils;
import common.support.utils.Logger;
import common.support.utils.MD5Util;
import common.support.utils.PCUtil;
import common.support.utils.RxTools;
import common.support.utils.StringUtils;
import common.support.utils.UserUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and url_trackId and tryCount are shared by every request and login in
 * the process, so calls made for different screens see and change the same values.
 */
public class NetUtils {
    /**
     * Maps a request URL to the trackId created by the latest bookHttpMark call with isNewTrackId
     * true; request builders read it right after that call to fill the trackId header. Being a
     * WeakHashMap, an entry can be dropped once its URL string key is no longer strongly
     * reachable, and a later get then returns null. Two requests to the same URL share one entry,
     * so the second start overwrites the first one's trackId.
     */
    public static Map<String, String> url_trackId = new WeakHashMap<>();
    /**
     * Counts consecutive failed visitor-login attempts across all callers; raised on each failure
     * in doVisiter, compared against 3 in reTryLogin, and reset to 0 on a successful login or when
     * reTryLogin gives up.
     */
    public static int tryCount = 0;

    public NetUtils() {
    }

    /**
     * Builds a fresh map of common header values on every call: the current Auth-Token, platform,
     * device model, channel, OS and app version, a millisecond timestamp, the app key and app
     * secret strings, the InnoMain.checkInfo value and a nonce derived from it. The timestamp and
     * nonce here are independent of the ones each request builder generates for its own signature.
     */
    public static HashMap<String, Object> getPublicParams(Context context) {
        HashMap<String, Object> headerMap = new HashMap<>();

        headerMap.put("Auth-Token", UserUtils.getToken());

        headerMap.put("User-Agent-Platform", "android");

        //  传过去的参数中不允许/
        headerMap.put("User-Agent-Device-Type", Build.MODEL.replace('/', '_'));
        headerMap.put("User-Agent-Channel", StringUtils.getChannel(context));
        headerMap.put("User-Agent-System-Version", Build.VERSION.RELEASE);
        String version = DeviceUtils.getVersionName(context);
        headerMap.put("User-Agent-App-Version", version);

        // Milliseconds since the epoch as a decimal string, the same format the request builders
        // put in GK-Timestamp.
        headerMap.put("GK-Timestamp", System.currentTimeMillis() + "");
        headerMap.put("GK-App-Key", "YOUR_GK_APP_KEY");
        headerMap.put("GK-App-Secret", "YOUR_GK_APP_SECRET");
        // checkInfo is called once and its result reused, so User-Agent-TK and the nonce below
        // come from the same value.
        String tk = InnoMain.checkInfo(BaseApp.getContext());
        headerMap.put("User-Agent-TK", tk);

        // The random UUID keeps each nonce distinct even when checkInfo returns the same string on
        // every call; MD5Util.encode then digests the pair.
        headerMap.put("GK-Nonce", MD5Util.encode(tk + UUID.randomUUID()));
        return headerMap;
    }

    /**
     * Returns MD5Util.encode of the app key, timestamp, nonce and app secret joined in that order
     * with no separators. Callers pass the result to InnoSecureUtils.secureSo, put the Base64 of
     * the returned bytes in GK-Signature and send the very same timestamp and nonce strings as
     * GK-Timestamp and GK-Nonce, so the headers carry exactly the inputs of the signature.
     * Reordering the concatenation, or reading the clock a second time instead of reusing the
     * timestamp, would make the headers and the signature disagree.
     */
    public static String getGKSignatureParams(Context context, String nonce, String timestamp) {

        Logger.i("Signature：tk: " + InnoMain.checkInfo(BaseApp.getContext()));
        Logger.i("Signature：nonce: " + nonce);
        Logger.i("Signature：time: " + timestamp);
        Logger.i("Signature：Constant.APP_KEY: " + "YOUR_GK_APP_KEY");
        String signStr = MD5Util.encode("YOUR_GK_APP_KEY" + timestamp + nonce + "YOUR_GK_APP_SECRET");
        Logger.i("Signature：signStr: " + signStr);
        return signStr;
    }

    /**
     * Performs a visitor login through CQRequestTool.visiterLoginMobile. A non-empty token in the
     * reply is saved, then a login broadcast, LoginEvent(true) and listener.onLoginSuccess follow
     * in that order. An empty token, a null reply or onFail each count one failure in tryCount and
     * hand over to reTryLogin, which may call this method again, so one call can cause up to three
     * login requests in a row.
     */
    public static void doVisiter(Context context, LoginListener listener) {
        CQRequestTool.visiterLoginMobile(context, LoginResponse.class, new OnPostNetDataListener<LoginResponse>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                // Marks the request as a visitor login: mobile, checkcode and continueCode are
                // sent as empty strings, while oaid, imei and androidid carry the device
                // identifiers.
                params.put("isVisitor", 1);
                params.put("continueCode", "");
                params.put("checkcode", "");
                params.put("mobile", "");
                params.put("oaid", ConstantValues.OAID);
                params.put("imei", DeviceUtils.getDeviceId(context));
                params.put("androidid", DeviceUtils.getAndroidId(context));
                return params;
            }

            @Override
            public void onSuccess(LoginResponse data) {
                if (data != null) {
                    LoginData data1 = data.getData();
                    if (data1 != null) {
                        // Only a non-empty token counts as success; a reply that parses but has no
                        // token takes the retry path.
                        if (!StringUtils.isEmpty(data1.getToken())) {
                            // Resetting here gives the next run of failures a full set of three
                            // attempts.
                            tryCount = 0;
                            // User data is saved before the broadcast, the event and the listener
                            // run, so anything they trigger, such as a waiting request reading
                            // UserUtils.getToken(), already sees the new token.
                            UserUtils.saveUserData(data1);
                            PCUtil.sendLoginReceiver(true);
                            EventBus.getDefault().post(new LoginEvent(true));
                            if (listener != null) {
                                listener.onLoginSuccess();
                            }
                        } else {
                            // A reply without a token is retried with code 0 and an empty message,
                            // so a final onLoginFail after such replies carries code 0.
                            tryCount++;
                            // 判断网络和异常处理
                            reTryLogin(context, 0, "", listener);
                        }
                    }
                } else {
                    tryCount++;
                    // 判断网络和异常处理
                    reTryLogin(context, 0, "", listener);
                }
            }

            @Override
            public void onFail(int code, String msg, LoginResponse data) {
                // Transport or server failures keep their code and message, so reTryLogin can
                // react to 504 and pass both on to onLoginFail.
                tryCount++;
                //  判断网络和异常处理
                reTryLogin(context, code, msg, listener);
            }
        });
    }

    /**
     * Decides what follows a failed visitor login. Trace: the first failure raises tryCount to 1,
     * and since 1 < 3 doVisiter runs again; a second failure makes it 2 and retries once more; a
     * third makes it 3, so the counter resets to 0, a failed-login broadcast and LoginEvent(false)
     * go out, and the listener gets onLoginFail with the last code and message. A 504 while a
     * token is already stored is reported as success instead.
     */
    private static void reTryLogin(Context context, int code, String msg, LoginListener listener) {
        // If a login has completed meanwhile, this returns at once, without retrying and without
        // calling the listener.
        if (UserUtils.isLogin()) {
            return;
        }
        // With code 504 and a token still stored, the waiting caller is told to proceed and sends
        // its request with that token; tryCount is left as it is on this path.
        if (code == 504 && !TextUtils.isEmpty(UserUtils.getToken())) {
            if (listener != null) {
                listener.onLoginSuccess();
            }
        } else if (tryCount < 3) {
            doVisiter(context, listener);
        } else {
            // Reset before notifying, so a listener that starts a new login begins counting from
            // zero.
            tryCount = 0;
            PCUtil.sendLoginReceiver(false);
            EventBus.getDefault().post(new LoginEvent(false));
            if (listener != null) {
                listener.onLoginFail(code, msg);
            }
        }
    }

    /*获取数据*/
    public static <T, T1, T2> void getRequest(final Context context, final String url, final Class<T> bassClazz, final Class<T1> clazz1, final Class<T2> clazz2, final OnGetNetDataListener listener) {
        // Variant whose reply is parsed through JsonCallback2 with two extra classes. The order is
        // fixed: no connection means an immediate onFail with code 0 and no request; a missing
        // token means a visitor login first, with the real request built only from its
        // onLoginSuccess; otherwise the request is built at once.
        if (!isInternetUseable(BaseApp.getContext())) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }

            // Offline failures still create and store a new trackId for the URL, since
            // isNewTrackId is true, even though no request follows.
            NetUtils.bookHttpMark(url, 0, context, true);

            return;
        }

        // TextUtils.isEmpty treats both null and an empty string as missing, so an empty stored
        // token also triggers a visitor login.
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    requestParams(context, url, bassClazz, clazz1, clazz2, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }

                    // The login failure is marked with code 0 against the trackId already stored
                    // for this URL, which is null if none was ever created.
                    NetUtils.bookHttpMark(url, 0, context, false);
                }
            });
        } else {
            requestParams(context, url, bassClazz, clazz1, clazz2, listener);
        }

    }

    /*获取数据*/
    public static <T> void getRequest(final Context context, final String url, final Class<T> clazz, final OnGetNetDataListener listener) {
        // Same flow as the three-class variant, but the reply is parsed into a single class by
        // JsonCallback.
        if (!isInternetUseable(BaseApp.getContext())) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }

            NetUtils.bookHttpMark(url, 0, context, true);

            return;
        }

        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    requestParams(context, url, clazz, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }

                    NetUtils.bookHttpMark(url, 0, context, false);
                }
            });
        } else {
            requestParams(context, url, clazz, listener);

        }

    }

    /*获取数据*/
    public static <T> void getRequest(final String url, final Class<T> clazz, final OnGetNetDataListener listener) {
        // Variant without a caller Context: BaseApp.getContext() serves for the connectivity
        // check, the login, marking and as the OkGo tag, so these calls do not share a tag with
        // any screen's own requests.
        if (!isInternetUseable(BaseApp.getContext())) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }

            NetUtils.bookHttpMark(url, 0, BaseApp.getContext(), true);

            return;
        }

        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(BaseApp.getContext(), new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    requestParams(BaseApp.getContext(), url, clazz, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }

                    NetUtils.bookHttpMark(url, 0, BaseApp.getContext(), false);
                }
            });
        } else {
            requestParams(BaseApp.getContext(), url, clazz, listener);
        }

    }

    /**
     * Callback contract for GET-style calls. onParams is called once while the request is being
     * built, before anything is sent; onSuccess and onFail are called from the OkGo callbacks or
     * directly by the entry points on local failures.
     */
    public interface OnGetNetDataListener<T> {
        /**
         * Receives an empty HttpParams and returns the object used as query parameters; the return
         * value replaces the argument, so a listener may fill the given one or return a new one.
         */
        HttpParams onParams(HttpParams params);

        void onSuccess(T data);

        /**
         * code is 0 for failures found locally, such as no network, a missing reply or a 401;
         * otherwise it is the code from the reply. data is the parsed reply when one exists and
         * null otherwise.
         */
        void onFail(int code, String msg, T data);
    }

    /**
     * Callback contract for POST, PUT, DELETE and multipart calls; the inherited onParams receives
     * an empty map whose returned entries become the request body or form fields.
     */
    public interface OnPostNetDataListener<T> extends OnPostParams {
        void onSuccess(T data);

        void onFail(int code, String msg, T data);
    }

    // onParams sits in a non-generic interface so that listeners used raw may declare it with
    // HashMap<String, Object> as well as with HashMap.
    public interface OnPostParams {
        HashMap<String, Object> onParams(HashMap<String, Object> params);
    }

    /**
     * Builds and sends the signed GET for the JsonCallback2 variant. A fresh timestamp and nonce
     * are made on every call and signed, the Auth-Token is read at this moment, and the listener's
     * parameters go into the query string.
     */
    private static <T, T1, T2> void requestParams(Context context, String url, Class<T> bassClazz, Class<T1> clazz1, Class<T2> clazz2, OnGetNetDataListener listener) {
        HttpParams params = new HttpParams();
        params = listener.onParams(params);

        String tk = InnoMain.checkInfo(BaseApp.getContext());

        Logger.d("config tk：" + tk);

        String timestamp = System.currentTimeMillis() + "";
        String nonce = MD5Util.encode(tk + UUID.randomUUID());

        String signStr = getGKSignatureParams(
                context,
                nonce,
                timestamp
        );
        // The request is sent only when secureSo returns bytes; when it returns null this method
        // ends without sending and without calling the listener.
        byte[] secure_so_result = InnoSecureUtils.secureSo(context, signStr);
        if (secure_so_result != null) {
            // Flag 2 is Base64.NO_WRAP, so the encoded signature has no line breaks and fits in a
            // single header value.
            String base64Sign = android.util.Base64.encodeToString(secure_so_result, 2);
            Logger.i("request ：" + signStr + " base64sign:" + base64Sign);
            try {
                // Must run before the lookup below: it creates a new trackId and stores it in
                // url_trackId, so the get returns this request's id rather than one left by an
                // earlier request.
                NetUtils.bookHttpMark(url, -1, context, true);
                String trackId = url_trackId.get(url);

                // Tagging with the context lets OkGo cancel this call together with other calls
                // carrying the same tag.
                GetRequest getRequest = OkGo.<T>get(url)
                        .tag(context)
                        .headers("Auth-Token", UserUtils.getToken())
                        .headers("GK-Signature", base64Sign)
                        .headers("GK-Timestamp", timestamp)
                        .headers("GK-Nonce", nonce)
                        .headers("trackId", trackId)
                        .headers("User-Agent-PRO", "")
                        .params(params);
                // Parsing of the body is driven by clazz1 and clazz2 through JsonCallback2.
                getRequest.execute(new JsonCallback2<T, T1, T2>(clazz1, clazz2) {

                    @Override
                    public void onSuccess(Response<T> response) {
                        Logger.d("返回URL: " + url);
                        if (response != null) {
                            // The body goes through handleResponse first, then the result is
                            // marked with the HTTP status under the trackId made at the start.
                            handleResponse(response.body(), listener);
                            NetUtils.bookHttpMark(url, response.code(), context, false);
                            Logger.d("请求地址：" + url);
                        } else {
                            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                            NetUtils.bookHttpMark(url, 0, context, false);
                        }
                    }

                    @Override
                    public void onError(Response<T> response) {
                        if (response != null) {
                            // Error responses take the same route: a body that parsed is still
                            // judged by its own code, so a 200 in an error body reaches onSuccess.
                            handleResponse(response.body(), listener);
                            NetUtils.bookHttpMark(url, response.code(), context, false);
                        } else {
                            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                            NetUtils.bookHttpMark(url, 0, context, false);
                        }
                    }
                });

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Single-class twin of the method above; signing, headers and marking are identical, and only
     * the callback differs, parsing into clazz through JsonCallback.
     */
    private static <T> void requestParams(Context context, String url, Class<T> clazz, OnGetNetDataListener listener) {
        HttpParams params = new HttpParams();
        params = listener.onParams(params);

        String tk = InnoMain.checkInfo(BaseApp.getContext());

        Logger.d("config tk：" + tk);

        String timestamp = System.currentTimeMillis() + "";
        String nonce = MD5Util.encode(tk + UUID.randomUUID());


        String signStr = getGKSignatureParams(
                context,
                nonce,
                timestamp
        );
        byte[] secure_so_result = InnoSecureUtils.secureSo(context, signStr);
        if (secure_so_result != null) {
            String base64Sign = android.util.Base64.encodeToString(secure_so_result, 2);
            Logger.i("request ：" + signStr + " base64sign:" + base64Sign);
            try {
                NetUtils.bookHttpMark(url, -1, context, true);
                String trackId = url_trackId.get(url);

                GetRequest getRequest = OkGo.<T>get(url)
                        .tag(context)
                        .headers("Auth-Token", UserUtils.getToken())
                        .headers("GK-Signature", base64Sign)
                        .headers("GK-Timestamp", timestamp)
                        .headers("GK-Nonce", nonce)
                        .headers("trackId", trackId)
                        .headers("User-Agent-PRO", "")
                        .params(params);
                getRequest.execute(new JsonCallback<T>(clazz) {

                    @Override
                    public void onSuccess(Response<T> response) {
                        Logger.d("返回URL: " + url);
                        if (response != null) {
                            handleResponse(response.body(), listener);
                            NetUtils.bookHttpMark(url, response.code(), context, false);
                            Logger.d("请求地址：" + url);
                        } else {
                            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                            NetUtils.bookHttpMark(url, 0, context, false);
                        }
                    }

                    @Override
                    public void onError(Response<T> response) {
                        if (response != null) {
                            handleResponse(response.body(), listener);
                            NetUtils.bookHttpMark(url, response.code(), context, false);
                        } else {
                            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                            NetUtils.bookHttpMark(url, 0, context, false);
                        }
                    }
                });

            } catch (Exception ignored) {
            }
        }
    }

    /*游客登录*/
    public static <T> void visiterFirstRequest(final Context context, final String url, final Class<T> clazz, final OnPostNetDataListener listener) {
        // Unlike postRequest there is no token check or visitor login: after the connectivity
        // check the call goes straight to postParams, so it can be sent while no token is stored.
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }

            // With isNewTrackId false the offline failure is marked against whatever trackId the
            // URL already has instead of a new one.
            NetUtils.bookHttpMark(url, 0, context, false);
            return;
        }

        postParams(context, url, clazz, listener);

    }
    /*请求数据*/
    public static <T> void postJsonRequest(final Context context, final String url, final Class<T> clazz, final OnPostNetDataListener listener) {
        // Sends the listener's map as plain JSON through postJsonParams; the gating before it
        // matches postRequest.
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }

            NetUtils.bookHttpMark(url, 0, context, true);
            return;
        }

        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    postJsonParams(context, url, clazz, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }

                    NetUtils.bookHttpMark(url, 0, context, false);
                }
            });
        } else {
            postJsonParams(context, url, clazz, listener);
        }

    }

    /**
     * Builds an unsigned POST: only Auth-Token, User-Agent-PRO and trackId headers are set, and
     * the body is the listener's map serialized by JsonUtil and sent with upJson.
     */
    private static <T> void postJsonParams(Context context, String url, Class<T> clazz, OnPostNetDataListener listener) {
        HashMap<String, Object> jsonObject = new HashMap<>();

        jsonObject = listener.onParams(jsonObject);

        String jsonObjectStr = JsonUtil.jsonFromObject(jsonObject);

        NetUtils.bookHttpMark(url, -1, context, true);
        String trackId = url_trackId.get(url);

        PostRequest getRequest = OkGo.<T>post(url)
                .tag(context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("User-Agent-PRO", "")
                .headers("trackId", trackId)
                .isMultipart(false)
                .upJson(jsonObjectStr);
        getRequest.execute(new JsonCallback<T>(clazz) {

            @Override
            public void onSuccess(Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    NetUtils.bookHttpMark(url, response.code(), context, false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    NetUtils.bookHttpMark(url, 0, context, false);
                }
            }

            @Override
            public void onError(Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    NetUtils.bookHttpMark(url, response.code(), context, false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), response);
                    NetUtils.bookHttpMark(url, 0, context, false);
                }
            }
        });
    }


    /**
     * Main entry for signed POST calls: connectivity check, visitor login when no token is stored,
     * then postParams, which sends the listener's map as a secured body.
     */
    public static <T> void postRequest(final Context context, final String url, final Class<T> clazz, final OnPostNetDataListener listener) {
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }

            NetUtils.bookHttpMark(url, 0, context, true);
            return;
        }


        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    postParams(context, url, clazz, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }

                    NetUtils.bookHttpMark(url, 0, context, false);
                }
            });
        } else {
            postParams(context, url, clazz, listener);
        }

    }
    /**
     * Entry for uploading several files under one form key; gates on connectivity and token like
     * postRequest and then calls postParamsUsingMultiPart.
     */
    public static <T> void postRequestUsingMultiPart(final Context context, final String url, final String key, final List<File> files, final String styles, final Class<T> clazz, final OnPostNetDataListener listener) {
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }

            NetUtils.bookHttpMark(url, 0, context, true);
            return;
        }

        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    postParamsUsingMultiPart(context, url, key, files, styles, clazz, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }

                    NetUtils.bookHttpMark(url, 0, context, false);
                }
            });
        } else {
            postParamsUsingMultiPart(context, url, key, files, styles, clazz, listener);
        }

    }
    /**
     * Entry for uploading one file under key; same gating as the multipart variant, then
     * postParamsUsingSingleFile.
     */
    public static <T> void postRequestUsingSingle(final Context context, final String url, final String key, final File file, final String styles, final Class<T> clazz, final OnPostNetDataListener listener) {
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }

            NetUtils.bookHttpMark(url, 0, context, true);
            return;
        }

        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    postParamsUsingSingleFile(context, url, key, file, styles, clazz, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }

                    NetUtils.bookHttpMark(url, 0, context, false);
                }
            });
        } else {
            postParamsUsingSingleFile(context, url, key, file, styles, clazz, listener);
        }

    }
        /**
         * Builds a signed multipart POST. If secureSo returns null for the signature, the listener
         * gets onFail with code 0 and nothing is sent. The form holds the URL-encoded styles, the
         * coordinate fields and imgText, the files under key, and then every entry of the
         * listener's map as a string.
         */
        private static <T> void postParamsUsingMultiPart(Context context, String url, String key, List<File> files, String styles, Class<T> clazz, OnPostNetDataListener listener) {
        HashMap<String, Object> jsonObject = new HashMap<>();

        jsonObject = listener.onParams(jsonObject);
        String timestamp = System.currentTimeMillis() + "";
        String nonce = MD5Util.encode(InnoMain.checkInfo(BaseApp.getContext()) + UUID.randomUUID());
        String signStr = getGKSignatureParams(
                context,
                nonce,
                timestamp
        );
        byte[] secure_so_result = InnoSecureUtils.secureSo(context, signStr);
        if (secure_so_result == null) {
            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
            return;
        }
        String base64Sign = android.util.Base64.encodeToString(secure_so_result, 2);
        Logger.i("request ：" + signStr + " base64sign:" + base64Sign);
        String jsonObjectStr = JsonUtil.jsonFromObject(jsonObject);
        Logger.i("request jsonObjectStr：" + jsonObjectStr);
        byte[] secure_so_post_data_result = InnoSecureUtils.secureSo(context, jsonObjectStr);
        String base64JsonObjStr = android.util.Base64.encodeToString(secure_so_post_data_result, 2);
        Logger.i("request base64JsonObjStr：" + base64JsonObjStr);
        NetUtils.bookHttpMark(url, -1, context, true);
        String trackId = url_trackId.get(url);
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        long expressionId = 0;
        String imgText = null;
        // These casts require the listener to store the coordinate keys as Integer values; another
        // boxed type such as Long throws ClassCastException before the request is built. Absent
        // keys keep the default of 0.
        if (jsonObject.containsKey("startX")) {
            startX = (int) jsonObject.get("startX");
        }
        if (jsonObject.containsKey("startY")) {
            startY = (int) jsonObject.get("startY");
        }
        if (jsonObject.containsKey("endX")) {
            endX = (int) jsonObject.get("endX");
        }
        if (jsonObject.containsKey("endY")) {
            endY = (int) jsonObject.get("endY");
        }
        if (jsonObject.containsKey("expressionId")) {
            // expressionId must be stored as a Long; an Integer value, such as one from an int
            // literal, throws ClassCastException here.
            expressionId = (long) jsonObject.get("expressionId");
        }
        if (jsonObject.containsKey("imgText")) {
            // imgText stays null when the key is absent.
            imgText = (String) jsonObject.get("imgText");
        }

        // styles is encoded with URLEncoder.encode(String), which uses the platform default
        // charset; a null styles throws before any request is sent.
        PostRequest<T> getPostRequest = OkGo.<T>post(url)
                .tag(context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("GK-Signature", base64Sign)
                .headers("GK-Timestamp", timestamp)
                .headers("GK-Nonce", nonce)
                .headers("trackId", trackId)
                .isMultipart(true).params("styles", URLEncoder.encode(styles)).params("startX", startX).params("startY", startY).params("endX", endX).params("endY", endY).params("imgText", imgText);
        // All files are added under the same key, one part each.
        getPostRequest.addFileParams(key, files);
        // Every map entry is added as String.valueOf(value), so the coordinate keys read above are
        // also passed through this loop, and a null value becomes the text null.
        for (String s : jsonObject.keySet()){
            getPostRequest.params(s, String.valueOf(jsonObject.get(s)));
        }
        getPostRequest.execute(new JsonCallback<T>(clazz) {

                        @Override
                        public void onSuccess(Response<T> response) {
                            if (response != null) {
                                handleResponse(response.body(), listener);
                                NetUtils.bookHttpMark(url, response.code(), context, false);
                            } else {
                                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                                NetUtils.bookHttpMark(url, 0, context, false);
                            }
                        }

                        @Override
                        public void onError(Response<T> response) {
                            if (response != null) {
                                handleResponse(response.body(), listener);
                                NetUtils.bookHttpMark(url, response.code(), context, false);
                            } else {
                                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), response);
                                NetUtils.bookHttpMark(url, 0, context, false);
                            }
                        }
                    });
    }
    /**
     * Single-file twin of postParamsUsingMultiPart with the same signing and failure rule; only
     * styles, the file under key and the map entries as strings go into the form, and no
     * coordinates are read.
     */
    private static <T> void postParamsUsingSingleFile(Context context, String url, String key, File file, String styles, Class<T> clazz, OnPostNetDataListener listener) {
        HashMap<String, Object> jsonObject = new HashMap<>();

        jsonObject = listener.onParams(jsonObject);
        String timestamp = System.currentTimeMillis() + "";
        String nonce = MD5Util.encode(InnoMain.checkInfo(BaseApp.getContext()) + UUID.randomUUID());
        String signStr = getGKSignatureParams(
                context,
                nonce,
                timestamp
        );
        byte[] secure_so_result = InnoSecureUtils.secureSo(context, signStr);
        if (secure_so_result == null) {
            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
            return;
        }
        String base64Sign = android.util.Base64.encodeToString(secure_so_result, 2);
        Logger.i("request ：" + signStr + " base64sign:" + base64Sign);
        String jsonObjectStr = JsonUtil.jsonFromObject(jsonObject);
        Logger.i("request jsonObjectStr：" + jsonObjectStr);
        byte[] secure_so_post_data_result = InnoSecureUtils.secureSo(context, jsonObjectStr);
        String base64JsonObjStr = android.util.Base64.encodeToString(secure_so_post_data_result, 2);
        Logger.i("request base64JsonObjStr：" + base64JsonObjStr);
        NetUtils.bookHttpMark(url, -1, context, true);
        String trackId = url_trackId.get(url);

        PostRequest<T> getPostRequest = OkGo.<T>post(url)
                .tag(context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("GK-Signature", base64Sign)
                .headers("GK-Timestamp", timestamp)
                .headers("GK-Nonce", nonce)
                .headers("trackId", trackId)
                .isMultipart(true).params("styles", URLEncoder.encode(styles));
        getPostRequest.params(key, file);
        for (String s : jsonObject.keySet()){
            getPostRequest.params(s, String.valueOf(jsonObject.get(s)));
        }
        getPostRequest.execute(new JsonCallback<T>(clazz) {

                        @Override
                        public void onSuccess(Response<T> response) {
                            if (response != null) {
                                handleResponse(response.body(), listener);
                                NetUtils.bookHttpMark(url, response.code(), context, false);
                            } else {
                                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                                NetUtils.bookHttpMark(url, 0, context, false);
                            }
                        }

                        @Override
                        public void onError(Response<T> response) {
                            if (response != null) {
                                handleResponse(response.body(), listener);
                                NetUtils.bookHttpMark(url, response.code(), context, false);
                            } else {
                                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), response);
                                NetUtils.bookHttpMark(url, 0, context, false);
                            }
                        }
                    });
    }
    /**
     * Builds the signed POST used by postRequest and visiterFirstRequest. The listener's map is
     * serialized to JSON, passed through InnoSecureUtils.secureSo and Base64-encoded, and that
     * text becomes the body. If secureSo returns null for the signature, the listener fails with
     * code 0 and nothing is sent.
     */
    private static <T> void postParams(Context context, String url, Class<T> clazz, OnPostNetDataListener listener) {
        HashMap<String, Object> jsonObject = new HashMap<>();

        jsonObject = listener.onParams(jsonObject);
        String timestamp = System.currentTimeMillis() + "";
        String nonce = MD5Util.encode(InnoMain.checkInfo(BaseApp.getContext()) + UUID.randomUUID());
        String signStr = getGKSignatureParams(
                context,
                nonce,
                timestamp
        );
        byte[] secure_so_result = InnoSecureUtils.secureSo(context, signStr);
        if (secure_so_result == null) {
            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
            return;
        }
        String base64Sign = android.util.Base64.encodeToString(secure_so_result, 2);
        Logger.i("request ：" + signStr + " base64sign:" + base64Sign);
        String jsonObjectStr = JsonUtil.jsonFromObject(jsonObject);
        Logger.i("request jsonObjectStr：" + jsonObjectStr);
        byte[] secure_so_post_data_result = InnoSecureUtils.secureSo(context, jsonObjectStr);
        String base64JsonObjStr = android.util.Base64.encodeToString(secure_so_post_data_result, 2);
        Logger.i("request base64JsonObjStr：" + base64JsonObjStr);
        // Runs after the body is ready and just before url_trackId is read, so the trackId header
        // belongs to this request.
        NetUtils.bookHttpMark(url, -1, context, true);
        String trackId = url_trackId.get(url);

        // upJson sends the Base64 text as the body with a JSON content type.
        PostRequest getRequest = OkGo.<T>post(url)
                .tag(context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("GK-Signature", base64Sign)
                .headers("GK-Timestamp", timestamp)
                .headers("GK-Nonce", nonce)
                .headers("trackId", trackId)
                .headers("User-Agent-PRO", "")
                .isMultipart(false)
                .upJson(base64JsonObjStr);
        getRequest.execute(new JsonCallback<T>(clazz) {

                        @Override
                        public void onSuccess(Response<T> response) {
                            if (response != null) {
                                handleResponse(response.body(), listener);
                                NetUtils.bookHttpMark(url, response.code(), context, false);
                            } else {
                                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                                NetUtils.bookHttpMark(url, 0, context, false);
                            }
                        }

                        @Override
                        public void onError(Response<T> response) {
                            if (response != null) {
                                handleResponse(response.body(), listener);
                                NetUtils.bookHttpMark(url, response.code(), context, false);
                            } else {
                                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                                NetUtils.bookHttpMark(url, 0, context, false);
                            }
                        }
                    });
    }

    /**
     * Same gating as postRequest, but hands over to postParams2 and marks offline failures against
     * the existing trackId instead of a new one.
     */
    public static <T> void postRequest2(final Context context, final String url, final Class<T> clazz, final OnPostNetDataListener listener) {
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }

            NetUtils.bookHttpMark(url, 0, context, false);
            return;
        }


        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    postParams2(context, url, clazz, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    // On this path the login failure is marked only when a listener was given.
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                        NetUtils.bookHttpMark(url, 0, context, false);
                    }
                }
            });
        } else {
            postParams2(context, url, clazz, listener);
        }

    }

    /**
     * Same as postParams except that the secured Base64 body is sent with upString instead of
     * upJson, so it carries OkGo's upString default content type.
     */
    private static <T> void postParams2(Context context, String url, Class<T> clazz, OnPostNetDataListener listener) {
        HashMap<String, Object> jsonObject = new HashMap<>();

        jsonObject = listener.onParams(jsonObject);
        String timestamp = System.currentTimeMillis() + "";
        String nonce = MD5Util.encode(InnoMain.checkInfo(BaseApp.getContext()) + UUID.randomUUID());
        String signStr = getGKSignatureParams(
                context,
                nonce,
                timestamp
        );
        byte[] secure_so_result = InnoSecureUtils.secureSo(context, signStr);
        if (secure_so_result == null) {
            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
            return;
        }
        String base64Sign = android.util.Base64.encodeToString(secure_so_result, 2);
        Logger.i("request ：" + signStr + " base64sign:" + base64Sign);
        String jsonObjectStr = JsonUtil.jsonFromObject(jsonObject);
        Logger.i("request jsonObjectStr：" + jsonObjectStr);
        byte[] secure_so_post_data_result = InnoSecureUtils.secureSo(context, jsonObjectStr);
        String base64JsonObjStr = android.util.Base64.encodeToString(secure_so_post_data_result, 2);
        Logger.i("request base64JsonObjStr：" + base64JsonObjStr);
        NetUtils.bookHttpMark(url, -1, context, true);
        String trackId = url_trackId.get(url);

        PostRequest getRequest = OkGo.<T>post(url)
                .tag(context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("GK-Signature", base64Sign)
                .headers("GK-Timestamp", timestamp)
                .headers("GK-Nonce", nonce)
                .headers("trackId", trackId)
                .headers("User-Agent-PRO", "")
                .isMultipart(false)
                .upString(base64JsonObjStr);
        getRequest.execute(new JsonCallback<T>(clazz) {

            @Override
            public void onSuccess(Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    NetUtils.bookHttpMark(url, response.code(), context, false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    NetUtils.bookHttpMark(url, 0, context, false);
                }
            }

            @Override
            public void onError(Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    NetUtils.bookHttpMark(url, response.code(), context, false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), response);
                    NetUtils.bookHttpMark(url, 0, context, false);
                }
            }
        });
    }

    /**
     * Entry for PUT calls; connectivity and token gating as in postRequest, then putParams.
     */
    public static <T> void putRequest(final Context context, final String url, final Class<T> clazz, final OnPostNetDataListener listener) {
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }

            NetUtils.bookHttpMark(url, 0, context, true);
            return;
        }


        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    putParams(context, url, clazz, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }

                    NetUtils.bookHttpMark(url, 0, context, false);
                }
            });
        } else {
            putParams(context, url, clazz, listener);
        }

    }

    /**
     * Builds a signed PUT. Unlike postParams the body does not pass through secureSo: the
     * listener's map is serialized by JsonUtil, parsed back into a JSONObject and sent with
     * upJson.
     */
    private static <T> void putParams(Context context, String url, Class<T> clazz, OnPostNetDataListener listener) {
        HashMap<String, Object> jsonObject = new HashMap<>();

        jsonObject = listener.onParams(jsonObject);
        String timestamp = System.currentTimeMillis() + "";
        String nonce = MD5Util.encode(InnoMain.checkInfo(BaseApp.getContext()) + UUID.randomUUID());
        String signStr = getGKSignatureParams(
                context,
                nonce,
                timestamp
        );
        byte[] secure_so_result = InnoSecureUtils.secureSo(context, signStr);
        if (secure_so_result == null) {
            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
            return;
        }
        String base64Sign = android.util.Base64.encodeToString(secure_so_result, 2);
        Logger.i("request ：" + signStr + " base64sign:" + base64Sign);
        String jsonObjectStr = JsonUtil.jsonFromObject(jsonObject);
        NetUtils.bookHttpMark(url, -1, context, true);
        String trackId = url_trackId.get(url);

        // If the serialized text fails to parse, the exception is printed and base64JsonObjStr
        // stays null.
        JSONObject base64JsonObjStr = null;
        try {
            base64JsonObjStr = new JSONObject(jsonObjectStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PutRequest getRequest = OkGo.<T>put(url)
                .tag(context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("GK-Signature", base64Sign)
                .headers("GK-Timestamp", timestamp)
                .headers("GK-Nonce", nonce)
                .headers("trackId", trackId)
                .headers("User-Agent-PRO", "")
                .isMultipart(false)
                .upJson(base64JsonObjStr);
        getRequest.execute(new JsonCallback<T>(clazz) {

            @Override
            public void onSuccess(Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    NetUtils.bookHttpMark(url, response.code(), context, false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    NetUtils.bookHttpMark(url, 0, context, false);
                }
            }

            @Override
            public void onError(Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    NetUtils.bookHttpMark(url, response.code(), context, false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), response);
                    NetUtils.bookHttpMark(url, 0, context, false);
                }
            }
        });
    }

    /*请求数据*/
    public static <T> void deleteRequest(final Context context, final String url, final Class<T> clazz, final OnPostNetDataListener listener) {
        // Entry for DELETE calls; unlike the other entries it calls bookHttpMark neither when
        // offline nor on login failure.
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }
            return;
        }

        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    deleteParams(context, url, clazz, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }
                }
            });
        } else {
            deleteParams(context, url, clazz, listener);
        }

    }

    /**
     * Builds a signed DELETE whose body is the listener's map as plain JSON, as in putParams. No
     * trackId is created at the start and no trackId header is sent, while the response handlers
     * still mark the URL, so those marks use whatever trackId url_trackId already holds for it.
     */
    private static <T> void deleteParams(Context context, String url, Class<T> clazz, OnPostNetDataListener listener) {
        HashMap<String, Object> jsonObject = new HashMap<>();

        jsonObject = listener.onParams(jsonObject);
        String timestamp = System.currentTimeMillis() + "";
        String nonce = MD5Util.encode(InnoMain.checkInfo(BaseApp.getContext()) + UUID.randomUUID());
        String signStr = getGKSignatureParams(
                context,
                nonce,
                timestamp
        );
        byte[] secure_so_result = InnoSecureUtils.secureSo(context, signStr);
        if (secure_so_result == null) {
            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
            return;
        }
        String base64Sign = android.util.Base64.encodeToString(secure_so_result, 2);
        Logger.i("request ：" + signStr + " base64sign:" + base64Sign);
        String jsonObjectStr = JsonUtil.jsonFromObject(jsonObject);

        JSONObject base64JsonObjStr = null;
        try {
            base64JsonObjStr = new JSONObject(jsonObjectStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DeleteRequest getRequest = OkGo.<T>delete(url)
                .tag(context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("GK-Signature", base64Sign)
                .headers("GK-Timestamp", timestamp)
                .headers("GK-Nonce", nonce)
                .headers("User-Agent-PRO", "")
                .isMultipart(false)
                .upJson(base64JsonObjStr);
        getRequest.execute(new JsonCallback<T>(clazz) {

            @Override
            public void onSuccess(Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    NetUtils.bookHttpMark(url, response.code(), context, false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    NetUtils.bookHttpMark(url, 0, context, false);
                }
            }

            @Override
            public void onError(Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    NetUtils.bookHttpMark(url, response.code(), context, false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), response);
                    NetUtils.bookHttpMark(url, 0, context, false);
                }
            }
        });
    }

    /**
     * Collects the code, URL, trackId and step of a request event in a map. With isNewTrackId true
     * it makes a trackId through handlerTrackId and stores it in url_trackId, replacing any
     * earlier one; with false it reuses the stored one, which may be null. Callers pass -1 when a
     * request starts, 0 for local failures and an HTTP or reply code for results; the offline
     * paths that pass true therefore count as step 1.
     */
    public static void bookHttpMark(String url, int code, Context context, boolean isNewTrackId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("url", url);
        String trackId = "";

        if (isNewTrackId) {
            trackId = handlerTrackId(context, url);
            url_trackId.put(url, trackId);
            params.put("trackId", trackId);
        } else {
            trackId = url_trackId.get(url);
            params.put("trackId", trackId);
        }

        if (isNewTrackId) {// 本次请求，打点request
            params.put("step", 1);//request
        } else {//本次回调，打点成功回调
            params.put("step", 999);//响应回调
        }
    }

    /**
     * Builds a trackId by joining InnoMain.checkInfo(context), the URL, the current time in
     * milliseconds and a five-digit random number; any exception is printed and the empty string
     * is returned.
     */
    public static String handlerTrackId(Context context, String url) {
        String trackId = "";
        try {
            Date date = new Date();

            Random random = new Random();
            // nextDouble() lies in [0, 1), so the product truncates to 0..89999 and adding 10000
            // gives 10000..99999, always five digits; for example 0.25 gives 22500, then 32500.
            int endNum = (int) (random.nextDouble() * (90000));
            endNum = endNum + 10000;
            trackId = InnoMain.checkInfo(context) + url + date.getTime() + endNum;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trackId;
    }

    /**
     * Sends an unsigned GET to reportUrl with no headers or parameters and ignores the reply. The
     * listener is used only for the offline failure, and that failure also creates a new trackId
     * for reportUrl.
     */
    public static <T> void reportCpc(final Context context, final String reportUrl, final OnGetNetDataListener listener) {
        if (!isInternetUseable(BaseApp.getContext())) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }

            NetUtils.bookHttpMark(reportUrl, 0, context, true);

            return;
        }

        OkGo.<T>get(reportUrl)
                .tag(context)
                .execute(new JsonCallback<T>() {
                    @Override
                    public void onSuccess(Response<T> response) {
                    }
                });
    }

    /**
     * Callback for postRequestBitmap: onParams supplies the form parameters and onSuccess receives
     * the decoded Bitmap; there is no failure callback.
     */
    public interface OnGetBitmapListener<T>{
        HttpParams onParams(HttpParams httpParams);

        void onSuccess(Bitmap bitmap);
    }

    /**
     * Posts the listener's parameters and decodes the reply with OkGo's BitmapCallback. Without a
     * connection it returns without calling the listener; listener must be non-null, since
     * onParams is called unconditionally.
     */
    public static void postRequestBitmap(final Context context, final String url, final NetUtils.OnGetBitmapListener listener) {
        if (!isInternetUseable(context)){
            return;
        }
        HttpParams params = new HttpParams();
        params = listener.onParams(params);
        PostRequest postRequest = OkGo.post(url).tag(context).params(params);
        postRequest.execute(new BitmapCallback() {
            @Override
            public void onSuccess(Response<Bitmap> response) {
                listener.onSuccess(response.body());
            }
        });

    }

    /**
     * Maps a parsed reply to a GET listener. Code 200 calls onSuccess; 401 clears stored user data
     * and fails with code 0 and the generic message; any other code fails with that code, its
     * message passed through StringUtils.noNull, and the reply itself. A null listener makes this
     * a no-op.
     */
    private static <T> void handleResponse(final T response, final OnGetNetDataListener listener) {
        if (listener != null) {
            if (response != null) {
                // The reply type must extend BaseResponse; a body of another type throws
                // ClassCastException here, inside the OkGo callback.
                BaseResponse data = (BaseResponse) response;

                if (data != null) {

                    if (data.getCode() == 200) {
                        listener.onSuccess(response);
                    } else if (data.getCode() == 401) {
                        UserUtils.clearUserData();
                        listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    } else {
                        listener.onFail(data.getCode(), StringUtils.noNull(data.getMessage()), response);
                    }
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                }
            } else {
                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
            }
        }
    }

    /**
     * POST counterpart of the method above with three differences: 3043 also counts as success,
     * the message is passed unchanged, and a null body fails with net_error when
     * OkGo.getInstance() is null and with getdata_fail otherwise.
     */
    private static <T> void handleResponse(final T response, final OnPostNetDataListener listener) {
        if (listener != null) {
            if (response != null) {
                BaseResponse data = (BaseResponse) response;

                if (data != null) {

                    // 3043 也按成功处理
                    if (data.getCode() == 200 || data.getCode() == 3043) {
                        listener.onSuccess(response);
                    } else if (data.getCode() == 401) {
                        UserUtils.clearUserData();
                        listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    } else {
                        listener.onFail(data.getCode(), data.getMessage(), response);
                    }
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                }
            } else {
                if (OkGo.getInstance() == null) {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.net_error), null);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                }
            }
        }
    }

    /**
     * Returns true only when a Context is given, an active network exists and
     * NetworkInfo.isAvailable() reports it usable. A null context, no active network or any
     * exception, such as a SecurityException when the network-state permission is missing, yields
     * false.
     */
    public static boolean isInternetUseable(Context context) {
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null) {
                    return info.isAvailable();
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Fire-and-forget GET: the blocking OkGo execute() runs inside the RxTools.newThread task, the
     * response is discarded, an IOException is only printed, and onDone does nothing.
     */
    public static void simpleGetRequest(final Context context, final String url) {
        RxTools.newThread(new RxTools.IRxNewThread<Object>() {
            @Override
            public Object onExecute(Object parameter) {
                try {
                    OkGo.get(url)
                            .tag(context)
                            .execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onDone(Object result) {

            }
        });
    }


    /*请求数据*/
    public static  <T> void postJsonForResultRequest(final Context context, final String url, final Class<T> clazz, final OnPostNetDataListener listener) {

        // Unsigned JSON POST with no connectivity check, no token check and no new trackId; the
        // trackId header carries whatever url_trackId holds for the URL, possibly null. The parsed
        // body goes straight to onSuccess with no code check, in onError as well, so the listener
        // must inspect the body itself.
        HashMap<String, Object> jsonObject = new HashMap<>();

        jsonObject = listener.onParams(jsonObject);

        String jsonObjectStr = JsonUtil.jsonFromObject(jsonObject);

        String trackId = url_trackId.get(url);

        PostRequest getRequest = OkGo.<T>post(url)
                .tag(context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("User-Agent-PRO", "")
                .headers("trackId", trackId)
                .isMultipart(false)
                .upJson(jsonObjectStr);
        getRequest.execute(new JsonCallback<T>(clazz) {

            @Override
            public void onSuccess(Response<T> response) {
                if (response != null) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                }
            }

            @Override
            public void onError(Response<T> response) {
                if (response != null) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), response);
                }
            }
        });
    }
    /**
     * Variants for callers that want raw JSON text instead of a parsed BaseResponse: the reply is
     * read as a string, its code and message are picked out with org.json, and onSuccess gets
     * either the whole body or just its data field.
     */
    public static class JSAPIUtils {
        /*获取数据*/
        public static <T> void getJsRequest(final String url, final boolean isV2, final OnGetNetDataListener listener) {
            // GET entry for these calls; gating matches the NetUtils GET entries, always with the
            // application context, and requestJsParams builds the call.
            if (!isInternetUseable(BaseApp.getContext())) {
                if (listener != null) {
                    listener.onFail(0, "网络异常，请加载重试", null);
                }

                NetUtils.bookHttpMark(url, 0, BaseApp.getContext(), true);

                return;
            }

            if (TextUtils.isEmpty(UserUtils.getToken())) {
                doVisiter(BaseApp.getContext(), new LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        requestJsParams(BaseApp.getContext(), url, isV2, listener);
                    }

                    @Override
                    public void onLoginFail(int code, String msg) {
                        if (listener != null) {
                            listener.onFail(code, msg, null);
                        }

                        NetUtils.bookHttpMark(url, 0, BaseApp.getContext(), false);
                    }
                });
            } else {
                requestJsParams(BaseApp.getContext(), url, isV2, listener);
            }

        }
        /*请求数据*/
        public static <T> void postJsRequest(final String url, final boolean isV2, final OnPostNetDataListener listener) {
            // POST entry with the same gating, then postJsParams.
            if (!isInternetUseable(BaseApp.getContext())) {
                if (listener != null) {
                    listener.onFail(0, "网络异常，请加载重试", null);
                }

                NetUtils.bookHttpMark(url, 0, BaseApp.getContext(), true);
                return;
            }

            if (TextUtils.isEmpty(UserUtils.getToken())) {
                doVisiter(BaseApp.getContext(), new LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        postJsParams(BaseApp.getContext(), url, isV2, listener);
                    }

                    @Override
                    public void onLoginFail(int code, String msg) {
                        if (listener != null) {
                            listener.onFail(code, msg, null);
                        }

                        NetUtils.bookHttpMark(url, 0, BaseApp.getContext(), false);
                    }
                });
            } else {
                postJsParams(BaseApp.getContext(), url, isV2, listener);
            }

        }

        /**
         * Builds a signed GET like requestParams, with the same rule that nothing is sent when
         * secureSo returns null, but reads the reply as JSON text.
         */
        private static <T> void requestJsParams(Context context, String url, boolean isV2, OnGetNetDataListener listener) {
            HttpParams params = new HttpParams();
            params = listener.onParams(params);

            String tk = InnoMain.checkInfo(BaseApp.getContext());

            Logger.d("config tk：" + tk);

            String timestamp = System.currentTimeMillis() + "";
            String nonce = MD5Util.encode(tk + UUID.randomUUID());

            String signStr = getGKSignatureParams(
                    context,
                    nonce,
                    timestamp
            );
            byte[] secure_so_result = InnoSecureUtils.secureSo(context, signStr);
            if (secure_so_result != null) {
                String base64Sign = android.util.Base64.encodeToString(secure_so_result, 2);
                Logger.i("request ：" + signStr + " base64sign:" + base64Sign);
                try {
                    NetUtils.bookHttpMark(url, -1, context, true);
                    String trackId = url_trackId.get(url);

                    GetRequest getRequest = OkGo.<T>get(url)
                            .tag(context)
                            .headers("Auth-Token", UserUtils.getToken())
                            .headers("GK-Signature", base64Sign)
                            .headers("GK-Timestamp", timestamp)
                            .headers("GK-Nonce", nonce)
                            .headers("trackId", trackId)
                            .headers("User-Agent-PRO", "")
                            .params(params);
                    // No target class is given, and the body is used only through String.valueOf,
                    // so its string form must be the JSON document text for the parsing below to
                    // work.
                    getRequest.execute(new JsonCallback<T>() {

                        @Override
                        public void onSuccess(Response<T> response) {
                            Logger.d("返回URL: " + url);
                            if (response != null && response.body() != null) {
                                try {
                                    JSONObject jsons = new JSONObject(String.valueOf(response.body()));
                                    // code and message are required: if either is missing,
                                    // getString throws JSONException and the listener fails with
                                    // code 0 and the generic message.
                                    String code = jsons.getString("code");
                                    String msg = jsons.getString("message");
                                    String data = jsons.optString("data");
                                    int code2 = Integer.parseInt(code);
                                    if (code2 == 200) {
                                        // With isV2 true the listener gets the whole body, e.g.
                                        // {"code":200,"message":"ok","data":{"a":1}}; with false
                                        // it gets only the data value as text, {"a":1}, and
                                        // optString returns the empty string when data is absent.
                                        listener.onSuccess(isV2 ? String.valueOf(response.body()) : data);
                                    } else if (code2 == 401) {
                                        // A 401 here fails with code 0 but, unlike postJsParams,
                                        // leaves the stored user data in place.
                                        listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                                    } else {
                                        listener.onFail(code2, StringUtils.noNull(msg), response);
                                    }
                                    // The mark carries the code read from the body, not the HTTP
                                    // status.
                                    NetUtils.bookHttpMark(url, code2, context, false);
                                } catch (JSONException e) {
                                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                                    NetUtils.bookHttpMark(url, 0, context, false);
                                }
                                Logger.d("请求地址：" + url);
                            } else {
                                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                                NetUtils.bookHttpMark(url, 0, context, false);
                            }
                        }

                        @Override
                        public void onError(Response<T> response) {
                            // Error bodies are parsed the same way but never reach onSuccess, even
                            // with code 200; a JSONException here is only printed.
                            if (response != null && response.body() != null) {
                                try {
                                    JSONObject jsons = new JSONObject(String.valueOf(response.body()));
                                    String code = jsons.getString("code");
                                    String msg = jsons.getString("message");
                                    int code2 = Integer.parseInt(code);
                                    if (code2 == 401) {
                                        listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                                    } else {
                                        listener.onFail(code2, StringUtils.noNull(msg), null);
                                    }
                                    NetUtils.bookHttpMark(url, code2, context, false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                                NetUtils.bookHttpMark(url, 0, context, false);
                            }
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * Signed POST for these calls: the body is the listener's map serialized, passed through
         * InnoSecureUtils.secureSo and Base64-encoded, as in postParams; a null signature result
         * fails the listener with code 0 before anything is sent.
         */
        private static <T> void postJsParams(Context context, String url, boolean isV2, OnPostNetDataListener listener) {
            HashMap<String, Object> jsonObject = new HashMap<>();

            jsonObject = listener.onParams(jsonObject);
            String timestamp = System.currentTimeMillis() + "";
            String nonce = MD5Util.encode(InnoMain.checkInfo(BaseApp.getContext()) + UUID.randomUUID());
            String signStr = getGKSignatureParams(
                    context,
                    nonce,
                    timestamp
            );
            byte[] secure_so_result = InnoSecureUtils.secureSo(context, signStr);
            if (secure_so_result == null) {
                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                return;
            }
            String base64Sign = android.util.Base64.encodeToString(secure_so_result, 2);
            Logger.i("request ：" + signStr + " base64sign:" + base64Sign);
            String jsonObjectStr = JsonUtil.jsonFromObject(jsonObject);
            Logger.i("request jsonObjectStr：" + jsonObjectStr);
            byte[] secure_so_post_data_result = InnoSecureUtils.secureSo(context, jsonObjectStr);
            String base64JsonObjStr = android.util.Base64.encodeToString(secure_so_post_data_result, 2);
            Logger.i("request base64JsonObjStr：" + base64JsonObjStr);
            NetUtils.bookHttpMark(url, -1, context, true);
            String trackId = url_trackId.get(url);

            // upString with an explicit application/json;charset=utf-8 media type sends the Base64
            // text labeled as JSON.
            PostRequest getRequest = OkGo.<T>post(url)
                    .tag(context)
                    .headers("Auth-Token", UserUtils.getToken())
                    .headers("GK-Signature", base64Sign)
                    .headers("GK-Timestamp", timestamp)
                    .headers("GK-Nonce", nonce)
                    .headers("trackId", trackId)
                    .headers("User-Agent-PRO", "")
                    .isMultipart(false)
                    .upString(base64JsonObjStr, MediaType.parse("application/json;charset=utf-8"));
            getRequest.execute(new JsonCallback<T>() {

                @Override
                public void onSuccess(Response<T> response) {
                    if (response != null && response.body() != null) {
                            try {
                                JSONObject jsons = new JSONObject(String.valueOf(response.body()));
                                String code = jsons.getString("code");
                                String msg = jsons.getString("message");
                                String data = jsons.optString("data");
                                int code2 = Integer.parseInt(code);
                                if (code2 == 200) {
                                    listener.onSuccess(isV2 ? String.valueOf(response.body()) : data);
                                } else if (code2 == 401) {
                                    // Among the JSAPIUtils handlers only this success path clears
                                    // stored user data on 401.
                                    UserUtils.clearUserData();
                                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                                } else {
                                    listener.onFail(code2, StringUtils.noNull(msg), response);
                                }
                                NetUtils.bookHttpMark(url, code2, context, false);
                            } catch (JSONException e) {
                                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                                NetUtils.bookHttpMark(url, 0, context, false);
                            }

                    } else {
                        listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                        NetUtils.bookHttpMark(url, 0, context, false);
                    }
                }

                @Override
                public void onError(Response<T> response) {
                    if (response != null && response.body() != null) {
                            try {
                                JSONObject jsons = new JSONObject(String.valueOf(response.body()));
                                String code = jsons.getString("code");
                                String msg = jsons.getString("message");
                                int code2 = Integer.parseInt(code);
                                if (code2 == 401) {
                                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                                } else {
                                    listener.onFail(code2, StringUtils.noNull(msg), null);
                                }
                                // As on the success path, the mark uses the code from the body.
                                NetUtils.bookHttpMark(url, code2, context, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    } else {
                        listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                        NetUtils.bookHttpMark(url, 0, context, false);
                    }
                }
            });
        }
    }

}
