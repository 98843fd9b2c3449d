/*
 * Singleton front end of the ad SDK. It saves the caller's identifiers to shared preferences,
 * fetches a session token through AdLoader, and holds in-memory maps that other classes in the
 * package read through package-private getters: download ids, ad data by id, and package to app
 * id. Ad lists are fetched by AdLoader, and tasks are started through TaskHelper.
 * openOrDownLoadApps is the main flow: it checks for usage-access and storage permissions, builds
 * a TaskInfo from the cached AdData, stores it in TaskHolder and starts it, asking the server
 * through reportAppInstall first unless flag is 1.
 */
package com.drabevia.sdk.mdsdk;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.common.TaskHolder;
import com.drabevia.sdk.mdsdk.shouguan.CommonTaskManager;
import com.drabevia.sdk.mdsdk.shouguan.UsageAccessDialog;
import com.drabevia.sdk.mdsdk.util.AppUtil;
import com.drabevia.sdk.mdsdk.util.DeviceUtil;
import com.drabevia.sdk.mdsdk.util.HttpUtil;
import com.drabevia.sdk.mdsdk.util.SignUtil;
import com.drabevia.sdk.mdsdk.util.ToastUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理类
 */
public final class AdManager {
    // SDK版本号
    public static String sdkVersion = "1.3.7.8";

    // 单例
    private static volatile AdManager instance;

    /**
     * The application context is kept so that the process-wide singleton never holds on to an
     * Activity.
     */
    protected Context appContext;
    private TaskHelper taskHelper;
    private AdLoader adLoader;
    /**
     * Keys are DownloadManager ids; onAppExit and cancelDownload remove every positive key from
     * the system download queue, and the string values are not read here.
     */
    private final Map<Long, String> downloadIds;
    private final Map<Long, String> pendingDownloadIds;
    private final Map<String, AdData> signAdDataById;
    private final Map<Long, Map<String, String>> fromMap;
    private AppInstallReceiver installReceiver;

    /**
     * Empty until a token request succeeds; it is appended to the check URL in reportAppInstall
     * without encoding.
     */
    private String token = "";
    /**
     * True only after requestToken returns a non-empty string; reportAppInstall refuses to send
     * while it is false.
     */
    private boolean initialized = false;

    /**
     * openOrDownLoadApps looks up the ad here by id and takes package, id, duration, from and
     * activities from the cached copy rather than from the AdData it was passed.
     */
    private final Map<String, AdData> adDataById = new HashMap<>();
    /**
     * AppInstallReceiver looks up each newly added package here, and a non-empty app id triggers
     * the install report and auto-launch.
     */
    private final Map<String, String> packageToAppId = new HashMap<>();

    // 回调与监听
    private AppDownloadListener downloadListener;
    private RewardListener rewardListener = null;

    // 日志开关
    public static boolean logEnabled;
    // 测试模式
    public static boolean testMode;

    /**
     * Static so AppInstallReceiver can read it; each openOrDownLoadApps that reaches task building
     * overwrites it, so install reports carry the from value of the most recently opened ad.
     */
    static String fromFlag;
    static String packageName;

    /**
     * A field rather than a local so that the dialog's own listeners can change its button text,
     * swap its listener and dismiss it after it is shown.
     */
    PermissionDialog permissionGuide;

    /**
     * Runs only once per process through getInstance, and it resets the static fromFlag and
     * packageName to empty strings.
     */
    private AdManager(Context context) {
        appContext = context.getApplicationContext();
        taskHelper = new TaskHelperImpl(context);
        adLoader = new AdLoader();
        downloadIds = new HashMap<>();
        pendingDownloadIds = new HashMap<>();
        signAdDataById = new HashMap<>();
        fromMap = new HashMap<>();
        ToastUtil.init(appContext);
        fromFlag = "";
        packageName = "";
        // 注册应用安装广播
        registerPackageReceiver();
    }

    /**
     * 注册应用安装广播
     */
    private void registerPackageReceiver() {
        // Guards against registering twice; onAppExit unregisters and nulls it, and since only the
        // constructor calls this method, package broadcasts are not received again for the rest of
        // the process.
        if (installReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of the three actions.
            intentFilter.addDataScheme("package");
            installReceiver = new AppInstallReceiver();
            // Registered on the application context so the receiver outlives whichever Activity
            // triggered creation.
            appContext.registerReceiver(installReceiver, intentFilter);
        }
    }

    /**
     * 获取单例实例，双重检查加锁
     */
    public static AdManager getInstance(Context context) {
        // The double check works because instance is volatile; only the first caller's context is
        // used, and later context arguments are ignored.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 SDK，成功后保存 token
     */
    public void init(Activity activity,String adpid, String appid, String media_id, String channel) {
        // Only non-empty values overwrite the saved ones, so passing an empty string keeps the
        // earlier value; reportAppInstall relies on these saved values when it re-runs init.
        if (!TextUtils.isEmpty(adpid)) saveValue(Constants.KEY_CID, adpid);
        if (!TextUtils.isEmpty(appid)) saveValue(Constants.KEY_APP_ID, appid);
        if (!TextUtils.isEmpty(media_id)) saveValue(Constants.KEY_MEDIA_ID, media_id);
        if (!TextUtils.isEmpty(channel)) saveValue(Constants.KEY_CHANNEL, channel);
        // The token request is asynchronous, so initialized stays false until this callback runs
        // and callers must not assume readiness when init returns.
        adLoader.requestToken(activity,new CommonCallBack() {
            @Override
            public void onSuccess(String jsonResult) {
                // An empty result keeps any earlier token but still marks the SDK uninitialized.
                if (!TextUtils.isEmpty(jsonResult)) AdManager.this.token = jsonResult;
                AdManager.this.initialized = !TextUtils.isEmpty(jsonResult);
            }

            // In this overload a failure that carries a message leaves initialized unchanged.
            @Override
            public void onFailure(String errorMessage) {
            }

            @Override
            public void onFailure() {
                AdManager.this.initialized = false;
            }
        });
        // 要在初始化就动态申请手机权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The phone-state permission is requested whatever the token result is; the answer
            // arrives in the activity's onRequestPermissionsResult under request code 1.
            if (ContextCompat.checkSelfPermission(appContext,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.READ_PHONE_STATE
                }, 1);
            }
        }
    }
    /**
     * 带回调的初始化
     */
    public void init(Activity activity, String adpid, String appid, String media_id, String channel, CommonCallBack callback) {
        if (!TextUtils.isEmpty(adpid)) saveValue(Constants.KEY_CID, adpid);
        if (!TextUtils.isEmpty(appid)) saveValue(Constants.KEY_APP_ID, appid);
        if (!TextUtils.isEmpty(media_id)) saveValue(Constants.KEY_MEDIA_ID, media_id);
        if (!TextUtils.isEmpty(channel)) saveValue(Constants.KEY_CHANNEL, channel);
        // callback must be non-null, because every branch below calls it without a check.
        adLoader.requestToken(activity, new CommonCallBack() {
            @Override
            public void onSuccess(String jsonResult) {
                if (!TextUtils.isEmpty(jsonResult)) AdManager.this.token = jsonResult;
                AdManager.this.initialized = !TextUtils.isEmpty(jsonResult);
                // The callback hears onSuccess only about a non-empty token; an empty one is
                // reported as a failure.
                if (AdManager.this.initialized) callback.onSuccess(AdManager.this.token);
                else callback.onFailure();
            }

            @Override
            public void onFailure(String errorMessage) {
                // Unlike the message-less failure, this path passes the error through without
                // clearing initialized.
                callback.onFailure(errorMessage);
            }

            @Override
            public void onFailure() {
                AdManager.this.initialized = false;
                callback.onFailure();
            }
        });
        // 要在初始化就动态申请手机权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(appContext,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.READ_PHONE_STATE
                }, 1);
            }
        }
    }

    /**
     * 获取广告列表带页数参数
     */
    public void getAdListAsync(Activity activity, GetAdListListener listener, int requestPage, int requestPageSize) {
        // A null listener means no request is made at all.
        if (listener == null) return;
        // Only the list type argument separates this from getSignListAsync, which passes 2 instead
        // of 1.
        adLoader.loadAdList(activity,listener, 1, requestPage, requestPageSize);
    }

    /**
     * 获取签到广告列表
     */
    public void getSignListAsync(Activity activity, GetAdListListener listener, int pageNo, int pageSize) {
        if (listener == null) return;
        adLoader.loadAdList(activity,listener, 2, pageNo, pageSize);
    }

    /**
     * 请求广告任务
     */
    void requestAdTask(int adType, String id, String jsonResult) {
        taskHelper.requestTask(adType, id, jsonResult);
    }
    public String getAndroidQid(Context context) {
        return DeviceUtil.getAndroidQid(context);
    }
    public RewardListener getRewardListener() {
        return rewardListener;
    }
    public Map<Long, Map<String, String>> getFromMap() {
        return fromMap;
    }
    Map<Long, String> getDownloadIds() {
        return downloadIds;
    }
    Map<Long, String> getPendingDownloadIds() {
        return pendingDownloadIds;
    }
    Map<String, AdData> getAdDataById() {
        return adDataById;
    }
    Map<String, String> getPackageToAppId() {
        return packageToAppId;
    }
    void removeAdCache(String packageName) {
        taskHelper.removeCache(packageName);
    }

    /**
     * 检查应用状态
     */
    void checkAppStatus(Activity activity, CommonCallBack cb, String taskId, String packageName, String fromFlag) {
        // Server code 1 becomes onSuccess("1"), and any other code, including -1 when the field is
        // missing, becomes onFailure carrying the server message.
        reportAppInstall(activity, new SimpleResponseCallback() {
            @Override
            public void onError(int statusCode, Exception error) {
                cb.onFailure();
            }

            @Override
            public Object parse(ApiResponse response) {
                // Returns null because onResult uses only the code and message of the response.
                return null;
            }

            @Override
            public void onResult(Object object, ApiResponse response) {
                int code = response.getCode();
                if (cb != null) {
                    if (code == 1) {
                        cb.onSuccess("1");
                    } else {
                        cb.onFailure(response.getMessage());
                    }
                }
            }
        }, taskId, packageName, fromFlag);
    }

    /**
     * 请求服务端校验应用状态
     */
    void reportAppInstall(Activity activity, ResponseCallback stringCallback, String taskId, String packageName, String fromFlag) {
        // The request is not queued: init re-runs with the saved values and this call returns, so
        // neither callback fires and the caller has to try again once the token arrives.
        if (!this.initialized) {
            init(activity,getValue(Constants.KEY_CID),getValue(Constants.KEY_APP_ID),getValue(Constants.KEY_MEDIA_ID),getValue(Constants.KEY_CHANNEL));
            return;
        }
        JSONObject extraObj = new JSONObject();
        // If a put throws, the remaining keys are skipped, but the request still goes out with
        // whatever keys were already added.
        try {
            extraObj.put("bright", DeviceUtil.getBrightness(activity) + "");
            extraObj.put("connectionType", DeviceUtil.getConnectionType(activity));
            extraObj.put("operatorType", DeviceUtil.getOperatorType(activity));
            extraObj.put("screenWidth", DeviceUtil.getScreenWidth(activity));
            extraObj.put("screenHeight", DeviceUtil.getScreenHeight(activity));
            extraObj.put("density", DeviceUtil.getDensity(activity));
            extraObj.put("userAgent", DeviceUtil.getUserAgent(activity));
            extraObj.put("vendor", DeviceUtil.getVendor());
            extraObj.put("model", Build.MODEL);
            extraObj.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long timeMillis = System.currentTimeMillis();
        // Fields are joined in a fixed order and only signed; the URL carries just the token and
        // the signature, not these fields themselves.
        String text = "applinkid=" + taskId +
                "&time=" + timeMillis +
                "&extra=" + extraObj.toString() +
                "&from=" + fromFlag +
                "&package=" + packageName +
                "&cid=" + getValue(Constants.KEY_CID);
        // The signature is URL-encoded so that its characters cannot break the query string; in
        // test mode a fixed test endpoint replaces Constants.getAppCheckUrl().
        String url = (testMode ? "http://testad.adservice.example/api/ads/appismy?token=" : Constants.getAppCheckUrl()) + this.token + "&sign=" + URLEncoder.encode(SignUtil.sign(text));

        HttpUtil.get(url, new CommonCallBack() {
            @Override
            public void onSuccess(String result) {
                // A null body produces no callback at all.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code", -1);
                        String msg = jsonObject.optString("msg");
                        if (stringCallback != null) {
                            // The message, an empty header map and the code are wrapped in an
                            // ApiResponse, the only shape that stringCallback sees.
                            ApiResponse headerParser = new ApiResponse(msg + "", new HashMap<>(), code);
                            stringCallback.onResponse(headerParser);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (stringCallback != null) stringCallback.onException(new Exception());
                    }
                }
            }

            // A failure carrying a message is dropped here, so stringCallback hears nothing.
            @Override
            public void onFailure(String errorMessage) {

            }

            @Override
            public void onFailure() {
                if (stringCallback != null)
                    stringCallback.onException(new Exception());
            }
        });
    }
    /**
     * sp 存一些配置项
     */
    void saveValue(String key, String value) {
        // commit writes synchronously on the calling thread, so the value is on disk when this
        // returns.
        SharedPreferences sharedPreferences = appContext.getApplicationContext().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public String getValue(String key) {
        SharedPreferences sharedPreferences = appContext.getApplicationContext().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as an empty string, never null.
        return sharedPreferences.getString(key, "");
    }
    /**
     * 设置 RewardListener 回调
     */
    public void setRewardListener(RewardListener listener) {
        this.rewardListener = listener;
    }
    /**
     * 设置 DownloadListener 回调
     */
    public void setDownloadListener(AppDownloadListener listener) {
        this.downloadListener = listener;
    }
    public AppDownloadListener getDownloadListener() {
        return downloadListener;
    }

    /**
     * 开启日志
     */
    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    /**
     * 检查初始化状态
     */
    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * 退出 app 时释放广播和下载任务
     */
    public void onAppExit() {
        // The receiver is unregistered first; after this the same download removal as
        // cancelDownload runs.
        if (installReceiver != null) {
            appContext.unregisterReceiver(installReceiver);
            installReceiver = null;
        }
        Map<Long, String> downloads = getDownloadIds();
        DownloadManager dm = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloads != null && downloads.size() > 0) {
            for (Map.Entry<Long, String> entry : downloads.entrySet()) {
                Long downloadId = entry.getKey();
                if (dm != null) {
                    // Ids of zero or less are skipped, and DownloadManager.remove cancels the
                    // download and deletes its file; the map entries themselves are not cleared.
                    if (downloadId > 0) dm.remove(downloadId);
                }
            }
        }
    }

    /**
     * 取消所有待下载任务
     */
    public void cancelDownload() {
        Map<Long, String> downloads = getDownloadIds();
        DownloadManager dm = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloads != null && downloads.size() > 0) {
            for (Map.Entry<Long, String> entry : downloads.entrySet()) {
                Long downloadId = entry.getKey();
                if (dm != null) {
                    if (downloadId > 0) dm.remove(downloadId);
                }
            }
        }
    }

    /**
     * 退出通用任务
     */
    public void commonTaskExit() {
        // Does nothing when AdLoader has no current task.
        CommonTaskManager task = adLoader.getCurrentTask();
        if (task != null) {
            task.exit();
        }
    }
    public void setAppName(String appName) {
        if (appName != null) {
            // Read back in openOrDownLoadApps to build the permission prompt and the TipActivity
            // extra.
            saveValue("app_name", appName);
        }
    }

    public void setBackGroundColor(String appName) {
        // Stores the given string under the COLOR key; nothing in this class reads it back.
        saveValue("COLOR", appName);
    }

    /**
     * 打开或下载应用
     */
    public void openOrDownLoadApps(final Activity activity, final AdData adData, final int flag) {
        // Type "3" does nothing and type "4" is routed to the current CommonTaskManager; every
        // other type goes through the permission and task flow below.
        if ("3".equals(adData.getType())) return;
        if ("4".equals(adData.getType())) {
            // On Lollipop and later, when usage access is needed but missing, only the guide
            // dialog is shown and the call ends, so it has to be made again after access is
            // granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && AppUtil.needsUsageAccess(activity) && !AppUtil.hasUsageAccess(activity)) {
                UsageAccessDialog guideDialog = new UsageAccessDialog(activity);
                guideDialog.show();
                return;
            }
            CommonTaskManager task = adLoader.getCurrentTask();
            // Opens by the ad's unique key, and does nothing when no common task is active.
            if (task != null) task.open(adData.getmUniqueKey());
            return;
        }
        try {
            PackageManager pm = appContext.getPackageManager();
            // getApplicationEnabledSetting throws when the downloads provider package does not
            // exist, and the outer catch turns that into the unsupported-device toast, so such
            // devices stop here.
            pm.getApplicationEnabledSetting("com.android.providers.downloads");
            final String appName = getValue("app_name");
            // Read from preferences under iconUrl; nothing in this class saves that key.
            final String ideUrl = getValue("iconUrl");
            final String appLabel = "请开启" + appName + "有权查看使用情况权限";
            //提示打开有权限查看使用情况的设置：
            permissionGuide = new PermissionDialog(activity, null, appLabel, new PermissionDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // If access was already granted by the time of the first confirm, nothing
                    // happens.
                    if (!AppUtil.hasUsageAccess(activity)) {
                        Intent intent3 = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        activity.startActivity(intent3);
                        Intent intent2 = new Intent(activity, TipActivity.class);
                        intent2.putExtra("name", appName);
                        activity.startActivity(intent2);
                        // After 1200 ms the button text changes, while the user is away in
                        // settings.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                permissionGuide.setButtonText("设置好了");
                            }
                        }, 1200);
                        // The listener is swapped so that the next press re-checks access instead
                        // of reopening settings.
                        permissionGuide.setOnConfirmListener(new PermissionDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (!AppUtil.hasUsageAccess(activity)) {
                                    // Still no access: a toast is shown, the dialog is dismissed
                                    // and the flow ends until the user starts it again.
                                    ToastUtil.show(activity, "还没有设置好哦");
                                    permissionGuide.dismiss();
                                } else {
                                    permissionGuide.dismiss();
                                    // Write storage is asked for first, then read, one request per
                                    // pass; after either request the flow returns and the task
                                    // starts only on a later attempt.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                            return;
                                        }
                                        if (ContextCompat.checkSelfPermission( appContext,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                                            return;
                                        }
                                    }
                                    final TaskInfo task = new TaskInfo();
                                    final String id = adData.getId();
                                    fromFlag = adData.getFrom();
                                    packageName = adData.getPackage_name();

                                    // Flag 1 builds the task straight from the cached ad, using
                                    // its sign activities; any other flag first waits for the
                                    // server check in checkAppStatus.
                                    if (flag == 1) {
                                        if (adDataById != null) {
                                            AdData localAdData = adDataById.get(id);
                                            task.setPackageName(localAdData.getPackage_name());
                                            task.setTaskId(localAdData.getId());
                                            int duration = localAdData.getDuration();
                                            // The duration falls back to the sign duration when
                                            // below 1: duration 0 with sign duration 30 gives 30,
                                            // and duration 45 gives 45.
                                            task.setDuration(duration < 1 ? localAdData.getSign_duration() : duration);
                                            task.setRunning(true);
                                            String description = adData.getDescription();
                                            // An empty description falls back to the sign
                                            // description, behind a header line naming the ad.
                                            String desc = !TextUtils.isEmpty(description) ? description : adData.getSign_description();
                                            String builder = "当前体验的任务为：[" + adData.getName() + "]\n" + desc;
                                            task.setDescription(builder);
                                            task.setFrom(localAdData.getFrom());
                                            if (!TextUtils.isEmpty(localAdData.getSign_activities())) {
                                                // The split does not trim, so "a, b" yields "a" and
                                                // " b".
                                                String[] activities = localAdData.getSign_activities().split(",");
                                                ArrayList<String> activityList = new ArrayList<>();
                                                for (int j = 0; j < activities.length; ++j) {
                                                    activityList.add(activities[j]);
                                                }
                                                task.setActivities(activityList);
                                            }
                                            task.setTaskType(flag);
                                            // TaskHolder is filled before startTask so the started
                                            // task can read the current TaskInfo.
                                            TaskHolder.setTask(task);
                                            taskHelper.startTask(activity, localAdData);
                                        }
                                    } else {
                                        checkAppStatus(activity, new CommonCallBack() {
                                            @Override
                                            public void onSuccess(String jsonResult) {
                                                if (adDataById != null) {
                                                    AdData localAdData = adDataById.get(id);
                                                    if (localAdData != null) {
                                                        task.setPackageName(localAdData.getPackage_name());
                                                        task.setTaskId(localAdData.getId());
                                                        int duration = localAdData.getDuration();
                                                        // Two fallbacks: duration 0 with sign duration 20
                                                        // gives 20, and duration 0 with sign duration -5
                                                        // gives 0.
                                                        if (duration < 1) duration = localAdData.getSign_duration();
                                                        if (duration < 1) duration = 0;
                                                        task.setDuration(duration);
                                                        task.setRunning(true);
                                                        task.setFrom(localAdData.getFrom());
                                                        // This path takes the regular activities list, not
                                                        // the sign activities that flag 1 uses.
                                                        if (!TextUtils.isEmpty(localAdData.getActivities())) {
                                                            String[] activities = localAdData.getActivities().split(",");
                                                            ArrayList<String> activityList = new ArrayList<>();
                                                            for (int j = 0; j < activities.length; ++j) {
                                                                activityList.add(activities[j]);
                                                            }
                                                            task.setActivities(activityList);
                                                        }
                                                        task.setTaskType(flag);
                                                        String description = adData.getDescription();
                                                        String desc = !TextUtils.isEmpty(description) ? description : adData.getSign_description();
                                                        String builder = "当前体验的任务为：[" + adData.getName() + "]\n" + desc;
                                                        task.setDescription(builder);
                                                        TaskHolder.setTask(task);
                                                        taskHelper.startTask(activity, localAdData);
                                                    }
                                                }
                                            }
                                            @Override
                                            public void onFailure() {
                                                // A failure without a message, such as a network
                                                // error, shows a generic tasks-used-up toast.
                                                ToastUtil.show(activity, "任务暂时被抢完了，稍后再试试吧");
                                            }
                                            @Override
                                            public void onFailure(String errorMessage) {
                                                ToastUtil.show(activity, errorMessage);
                                            }
                                        }, id, adData.getPackage_name(), adData.getFrom());
                                    }
                                }
                            }
                        });

                    }
                }
            });

            // The guide is shown only when access is needed and missing; the next check then
            // returns, so the flow goes on only through the dialog's confirm path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (AppUtil.needsUsageAccess(activity)) {
                    if (!AppUtil.hasUsageAccess(activity)) {
                        permissionGuide.show(appName, ideUrl);
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (AppUtil.needsUsageAccess(activity)) {
                    if (!AppUtil.hasUsageAccess(activity)) return;
                }
            }
            // Same order as in the dialog path: write storage first, then read, returning after
            // each request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    return;
                }
                if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    return;
                }
            }
            // From here on the steps are the same as in the dialog's second confirm, for when
            // permissions were already in place.
            final TaskInfo task = new TaskInfo();
            final String id = adData.getId();
            fromFlag = adData.getFrom();
            packageName = adData.getPackage_name();
            if (flag == 1) {
                if (adDataById != null) {
                    AdData localAdData = adDataById.get(id);
                    task.setPackageName(localAdData.getPackage_name());
                    task.setTaskId(localAdData.getId());
                    int duration = localAdData.getDuration();
                    // Same fallback as above: a duration below 1 takes the sign duration, which is
                    // used as is even if it is also below 1.
                    task.setDuration(duration < 1 ? localAdData.getSign_duration() : duration);
                    task.setRunning(true);
                    task.setFrom(localAdData.getFrom());
                    if (!TextUtils.isEmpty(localAdData.getSign_activities())) {
                        String[] activities = localAdData.getSign_activities().split(",");
                        ArrayList<String> activityList = new ArrayList<>();
                        for (int j = 0; j < activities.length; ++j) {
                            activityList.add(activities[j]);
                        }
                        task.setActivities(activityList);
                    }
                    task.setTaskType(flag);
                    String description = adData.getDescription();
                    String desc = !TextUtils.isEmpty(description) ? description : adData.getSign_description();
                    String builder = "当前体验的任务为：[" + adData.getName() + "]\n" + desc;
                    task.setDescription(builder);
                    TaskHolder.setTask(task);
                    taskHelper.startTask(activity, localAdData);
                }
            } else {
                // taskId, package and from go to the server check; the task is built only when the
                // server answers with code 1.
                checkAppStatus(activity, new CommonCallBack() {
                    @Override
                    public void onSuccess(String jsonResult) {
                        if (adDataById != null) {
                            AdData localAdData = adDataById.get(id);
                            if (localAdData != null) {
                                task.setPackageName(localAdData.getPackage_name());
                                task.setTaskId(localAdData.getId());
                                int duration = localAdData.getDuration();
                                if (duration < 1) duration = localAdData.getSign_duration();
                                if (duration < 1) duration = 0;
                                task.setDuration(duration);
                                task.setRunning(true);
                                task.setFrom(localAdData.getFrom());
                                if (!TextUtils.isEmpty(localAdData.getActivities())) {
                                    String[] activities = localAdData.getActivities().split(",");
                                    ArrayList<String> activityList = new ArrayList<>();
                                    for (int j = 0; j < activities.length; ++j) {
                                        activityList.add(activities[j]);
                                    }
                                    task.setActivities(activityList);
                                }
                                task.setTaskType(flag);
                                String description = adData.getDescription();
                                String desc = !TextUtils.isEmpty(description) ? description : adData.getSign_description();
                                String builder = "当前体验的任务为：[" + adData.getName() + "]\n" + desc;
                                task.setDescription(builder);
                                TaskHolder.setTask(task);
                                // startTask receives the cached ad, not the adData argument.
                                taskHelper.startTask(activity, localAdData);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.show(activity, "任务暂时被抢完了，稍后再试试吧");
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        ToastUtil.show(activity, errorMessage);
                    }
                }, id, adData.getPackage_name(), adData.getFrom());
            }
        } catch (Exception e) {
            // Any exception in the flow, including the missing-provider case above, ends in this
            // toast.
            e.printStackTrace();
            // The toast is posted to the UI thread because this method may be called from a thread
            // with no looper.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, "任务不支持当前设备", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
