/*
 * Keeps the signed-in user's profile and several server-supplied settings in SPUtils storage, each
 * value under the fixed string key held in one of the static fields. Plain values are stored as
 * strings or an int. Structured objects (account, activities, binds, task, typing counts) are
 * turned into JSON with JsonUtil on write and rebuilt with Gson on read. saveUserData fills the
 * profile after login, and clearUserData blanks it again. Both login checks read these stored
 * values, and every accessor goes through App.getInstance(), so the application instance must
 * exist before any call.
 */
package com.qualavel.client.tools;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualavel.client.App;
import com.qualavel.client.data.SoftKeyTyping;
import com.qualavel.client.model.BindsInfo;
import com.qualavel.client.model.LoginData;
import com.qualavel.client.model.response.ActivitiesStatus;
import com.qualavel.client.model.response.LoginAccountItem;
import com.qualavel.client.model.response.task.UseTaskLis;
import com.qualavel.client.tools.net.JsonUtil;
import com.qualavel.client.ui.login.LoginActivity;
import com.qualavel.client.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

public class UserUtils {
    /**
     * Each key string equals its field name. Changing one of these strings leaves values already
     * saved under the old key unreachable.
     */
    private static String USERID = "USERID";
    private static String TOKEN = "TOKEN";
    private static String NICKNAME = "NICKNAME";
    private static String PORTRAIT = "PORTRAIT";
    private static String INVITERCODE = "INVITERCODE";
    private static String ACCOUNT = "ACCOUNT";
    private static String MOBILE = "MOBILE";
    private static String ACTIVITIES = "ACTIVITIES";
    private static String FEEDBACK_TAG = "FEEDBACK_TAG";        //反馈标签 : suggest: 产品建议; error:故障; lack : 内容吐槽; permission: 权限设置
    private static String OSSENDPOINT = "OSSENDPOINT";
    private static String OSSBUCKET = "OSSBUCKET";
    private static String OSSACCESSKEYID = "OSSACCESSKEYID";
    private static String OSSACCESSKEYSECRET = "OSSACCESSKEYSECRET";
    private static String USAGEACCESSTITLE = "USAGEACCESSTITLE";    //获取使用的应用权限
    private static String WECHATSERIESSWITCH = "WECHATSERIESSWITCH";
    private static String ANDROIDWHITELISTENABLETAG = "ANDROIDWHITELISTENABLETAG";
    private static String ANDROIDWHITELISTDISABLETAG = "ANDROIDWHITELISTDISABLETAG";


    /**
     * These keys hold JSON text rather than plain values, so their getters parse what they read.
     */
    private static String USER_BINDS = "USER_BINDS";
    private static String USER_TASK = "USER_TASK";
    private static String USER_INPUT_KEY = "USER_INPUT_KEY";    //用户输入量
    private static String USER_ALL_INPUT_KEY = "USER_ALL_INPUT_KEY";  //用户全部的输入数据

    //分享
    private static String SHARETITLE = "SHARETITLE";    //分享主标题
    private static String SHARESUMMERY = "SHARESUMMERY";    //分享副标题
    private static String SHARETHUMBNAIL = "SHARETHUMBNAIL";    //分享图标
    private static String SHAREURL = "SHAREURL";    //分享链接
    private static String SHARE_ITEMS = "SHARE_ITEMS";    //分享所有数据
    private static String DEFAULTFAVORITEID = "DEFAULTFAVORITEID";

    private static String BACKGROUNDURL = "BACKGROUNDURL";

    /**
     * Passes "" as the default, so this returns "" when nothing was saved and also after
     * clearUserData.
     */
    public static String getUserId() {
        return (String) SPUtils.get(App.getInstance(), USERID, "");
    }

    public static void setUserid(String userId) {
        SPUtils.put(App.getInstance(), USERID, userId);
    }

    public static String getToken() {
        return (String) SPUtils.get(App.getInstance(), TOKEN, "");
    }

    public static void setToken(String token) {
        SPUtils.put(App.getInstance(), TOKEN, token);
    }

    public static String getMobile() {
        return (String) SPUtils.get(App.getInstance(), MOBILE, "");
    }

    public static void setMobile(String mobile) {
        SPUtils.put(App.getInstance(), MOBILE, mobile);
    }

    public static String getNickname() {
        return (String) SPUtils.get(App.getInstance(), NICKNAME, "");
    }

    public static void setNickname(String nickname) {
        SPUtils.put(App.getInstance(), NICKNAME, nickname);
    }

    /**
     * 判断是否登录
     */
    public static boolean isLogin() {
        // Logged in here means a mobile number is stored; the token is not consulted. This can
        // therefore disagree with isLogin(Context), which checks only the token.
        return !StringUtils.isEmpty(getMobile()) ? true : false;
    }

    /**
     * 判断是否登录,未登录时直接跳到登录界面
     */
    public static boolean isLogin(Context context) {
        // When no token is stored, this opens LoginActivity as a side effect and still returns
        // false, so callers only need to stop their own work.
        if (StringUtils.isEmpty(getToken())) {
            GoPageUtil.jumpToActivity(context, LoginActivity.class);
        }
        return !StringUtils.isEmpty(getToken());
    }

    /**
     * Token, name, portrait and mobile are overwritten only when the login data carries a
     * non-empty value, so an earlier saved value survives a response that omits them. Id, account,
     * inviter code, activities and binds are written every time.
     */
    public static void saveUserData(LoginData loginData) {
        setUserid(loginData.getId() + "");
        if(!TextUtils.isEmpty(loginData.getToken())){
            setToken(StringUtils.noNull(loginData.getToken()));
        }
        if(!TextUtils.isEmpty(loginData.getName())){
            setNickname(StringUtils.noNull(loginData.getName()));
        }
        if(!TextUtils.isEmpty(loginData.getPortrait())){
            setPortrait(StringUtils.noNull(loginData.getPortrait()));
        }
        if(!TextUtils.isEmpty(loginData.getMobile())){
            setMobile(StringUtils.noNull(loginData.getMobile()));
        }
        // Account and activity are kept as JSON so that getAccountObject and getActivitiesObject
        // can rebuild the objects later.
        setAccount(JsonUtil.jsonFromObject(loginData.getAccount()));
        setInviterCode(loginData.getInviterCode());
        setActivities(JsonUtil.jsonFromObject(loginData.getActivity()));
        setUserBinds(loginData.getBinds());
    }

    public static void setUserBinds(List<BindsInfo> binds) {
        String user_binds = JsonUtil.jsonFromObject(binds);
        SPUtils.put(App.getInstance(), USER_BINDS, user_binds);
    }

    /**
     * The TypeToken carries the generic element type, so Gson builds BindsInfo items instead of
     * generic maps. When nothing is stored, the "" default reaches Gson, which returns null for
     * empty input, so callers must handle a null list.
     */
    public static List<BindsInfo> getUserBinds() {
        String user_binds = (String) SPUtils.get(App.getInstance(), USER_BINDS, "");
        Type type = new TypeToken<List<BindsInfo>>() {
        }.getType();
        List<BindsInfo> bindsInfoList = new Gson().fromJson(user_binds, type);
        return bindsInfoList;
    }

    /**
     * Serializes the task object and delegates to setUserTask, so both write paths share the
     * USER_TASK key.
     */
    public static void saveUserTask(UseTaskLis useTaskLis) {
        String userTaskJson = JsonUtil.jsonFromObject(useTaskLis);
        setUserTask(userTaskJson);
    }

    public static void setUserTask(String userTaskJson) {
        SPUtils.put(App.getInstance(), USER_TASK, userTaskJson);
    }

    /**
     * Returns null when no task has been saved, because Gson yields null for the empty default
     * string.
     */
    public static UseTaskLis getUserTask() {
        String user_task = (String) SPUtils.get(App.getInstance(), USER_TASK, "");
        UseTaskLis useTaskLis = new Gson().fromJson(user_task, UseTaskLis.class);
        return useTaskLis;
    }

    /**
     * Kept under a key separate from setUserAllInputCount's, and only this key is removed by
     * clearUserInputCount.
     */
    public static void setUserInputCount(SoftKeyTyping softKeyTyping) {
        String userInputKey = JsonUtil.jsonFromObject(softKeyTyping);
        SPUtils.put(App.getInstance(), USER_INPUT_KEY, userInputKey);
    }

    /**
     * After clearUserInputCount or before any save, the "" default reaches Gson and this returns
     * null.
     */
    public static SoftKeyTyping getUserInputCount() {
        String userInputKey = (String) SPUtils.get(App.getInstance(), USER_INPUT_KEY, "");
        SoftKeyTyping softKeyTyping = new Gson().fromJson(userInputKey, SoftKeyTyping.class);
        return softKeyTyping;
    }

    public static void clearUserInputCount() {
        SPUtils.remove(App.getInstance(), USER_INPUT_KEY);
    }

    public static void setUserAllInputCount(SoftKeyTyping softKeyTyping) {
        String userInputKey = JsonUtil.jsonFromObject(softKeyTyping);
        SPUtils.put(App.getInstance(), USER_ALL_INPUT_KEY, userInputKey);
    }

    /**
     * Not affected by clearUserInputCount. Like the other JSON getters, it gives null when nothing
     * was stored.
     */
    public static SoftKeyTyping getUserAllInputCount() {
        String userInputKey = (String) SPUtils.get(App.getInstance(), USER_ALL_INPUT_KEY, "");
        SoftKeyTyping softKeyTyping = new Gson().fromJson(userInputKey, SoftKeyTyping.class);
        return softKeyTyping;
    }

    public static String getPortrait() {
        return (String) SPUtils.get(App.getInstance(), PORTRAIT, "");
    }

    public static void setPortrait(String portrait) {
        SPUtils.put(App.getInstance(), PORTRAIT, portrait);
    }

    public static String getInviterCode() {
        return (String) SPUtils.get(App.getInstance(), INVITERCODE, "");
    }

    public static void setInviterCode(String inviterCode) {
        SPUtils.put(App.getInstance(), INVITERCODE, inviterCode);
    }

    /**
     * The empty check covers both an account that was never saved and the "" written by
     * clearUserData, and returns null in those cases instead of parsing.
     */
    public static LoginAccountItem getAccountObject() {
        String accountJson = (String) SPUtils.get(App.getInstance(), ACCOUNT, "");
        if (TextUtils.isEmpty(accountJson)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(accountJson, LoginAccountItem.class);
    }

    public static void setAccount(String account) {
        SPUtils.put(App.getInstance(), ACCOUNT, account);
    }

    /**
     * Uses the same empty check as getAccountObject. clearUserData does not reset this key, so
     * activities from a previous login stay readable.
     */
    public static ActivitiesStatus getActivitiesObject() {
        String activitiesJson = (String) SPUtils.get(App.getInstance(), ACTIVITIES, "");
        if (TextUtils.isEmpty(activitiesJson)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(activitiesJson, ActivitiesStatus.class);
    }

    public static void setActivities(String activities) {
        SPUtils.put(App.getInstance(), ACTIVITIES, activities);
    }

    /**
     * Writes "" rather than removing the keys, so the getters keep returning "". Binds,
     * activities, task, typing counts, the feedback tag and the server settings are left as they
     * were.
     */
    public static void clearUserData(){
        setUserid("");
        setToken("");
        setNickname("");
        setPortrait("");
        setAccount("");
        setInviterCode("");
        setMobile("");
    }

    /**
     * Maps the four codes listed at FEEDBACK_TAG to fixed display labels. Null, empty or any other
     * code gets the same fallback label, including differently cased codes, since equals is an
     * exact match.
     */
    public static String getFeedbackTag(String data) {
        if(!StringUtils.isEmpty(data)){
            if(data.equals("suggest")){
                return "产品建议";
            }else if(data.equals("error")){
                return "故障";
            }else if(data.equals("lack")){
                return "内容吐槽";
            }else if(data.equals("permission")){
                return "权限设置";
            }else{
                return "未知类型";
            }
        }else{
            return "未知类型";
        }
    }

    /**
     * Unlike the overload above, this reads the tag saved with setFeedbackTag and returns it
     * unmapped.
     */
    public static String getFeedbackTag() {
        return (String) SPUtils.get(App.getInstance(), FEEDBACK_TAG, "");
    }

    public static void setFeedbackTag(String tag) {
        SPUtils.put(App.getInstance(), FEEDBACK_TAG, tag);
    }

    /**
     * Each OSS setting is stored as a plain string under its own key, with "" meaning it was never
     * set.
     */
    public static String getOssEndpoint() {
        return (String) SPUtils.get(App.getInstance(), OSSENDPOINT, "");
    }

    public static void setOssEndpoint(String value) {
        SPUtils.put(App.getInstance(), OSSENDPOINT, value);
    }

    public static String getOssBucket() {
        return (String) SPUtils.get(App.getInstance(), OSSBUCKET, "");
    }

    public static void setOssBucket(String value) {
        SPUtils.put(App.getInstance(), OSSBUCKET, value);
    }

    public static String getOssAccessKeyId() {
        return (String) SPUtils.get(App.getInstance(), OSSACCESSKEYID, "");
    }

    public static void setOssAccessKeyId(String value) {
        SPUtils.put(App.getInstance(), OSSACCESSKEYID, value);
    }

    public static String getOssAccessKeySecret() {
        return (String) SPUtils.get(App.getInstance(), OSSACCESSKEYSECRET, "");
    }

    public static void setOssAccessKeySecret(String value) {
        SPUtils.put(App.getInstance(), OSSACCESSKEYSECRET, value);
    }

    /**
     * Stored and returned as given, with "" when unset.
     */
    public static String getUsageaccessTitle() {
        return (String) SPUtils.get(App.getInstance(), USAGEACCESSTITLE, "");
    }

    public static void setUsageaccessTitle(String value) {
        SPUtils.put(App.getInstance(), USAGEACCESSTITLE, value);
    }

    /**
     * The enable and disable tags are two independent keys, and nothing here keeps them consistent
     * with each other.
     */
    public static String getAndroidWhiteListEnableTag() {
        return (String) SPUtils.get(App.getInstance(), ANDROIDWHITELISTENABLETAG, "");
    }

    public static void setAndroidWhiteListEnableTag(String value) {
        SPUtils.put(App.getInstance(), ANDROIDWHITELISTENABLETAG, value);
    }

    public static String getAndroidWhiteListDisableTag() {
        return (String) SPUtils.get(App.getInstance(), ANDROIDWHITELISTDISABLETAG, "");
    }

    public static void setAndroidWhiteListDisableTag(String value) {
        SPUtils.put(App.getInstance(), ANDROIDWHITELISTDISABLETAG, value);
    }

    /**
     * The value is stored as an int, so the cast relies on SPUtils returning an Integer when given
     * an int default. Returns 0 when the value was never set.
     */
    public static int getWechatSeriesSwitch() {
        return (int) SPUtils.get(App.getInstance(), WECHATSERIESSWITCH, 0);
    }

    public static void setWechatSeriesSwitch(int status) {
        SPUtils.put(App.getInstance(), WECHATSERIESSWITCH, status);
    }
}
