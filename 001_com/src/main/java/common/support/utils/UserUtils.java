/*
 * Keeps the signed-in user's profile, session data and assorted server-sent settings in key-value
 * storage through SPUtils, each under a fixed string key, with getters that fall back to "", -1 or
 * 0 when nothing is stored. saveUserData copies a LoginData into these keys, clearUserData blanks
 * the identity fields, and isLogin looks only at the stored mobile. The user id, today's typing
 * record, the total typing record and the left-speed count are also cached in static fields.
 * Today's record also watches a stored "updated" flag, so the first read after a save reloads it
 * from storage.
 */
package common.support.utils;

import android.text.TextUtils;

import com.inno.innocommon.pb.InnoCommon;

import common.support.base.BaseApp;
import common.support.model.ActivitiesStatus;
import common.support.model.BindsInfo;
import common.support.model.LoginAccountItem;
import common.support.model.LoginData;
import common.support.model.SoftKeyTyping;
import common.support.model.UseTaskLis;
import common.support.net.JsonUtil;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class UserUtils {
    private static String TOKEN = "TOKEN";
    private static String USERID = "USERID";
    private static String MOBILE = "MOBILE";
    private static String USER_TASK = "USER_TASK";
    private static String NICKNAME = "NICKNAME";
    private static String PORTRAIT = "PORTRAIT";
    private static String ACCOUNT = "ACCOUNT";
    private static String ACTIVITIES = "ACTIVITIES";
    private static String INVITERCODE = "INVITERCODE";
    private static String FEEDBACK_TAG = "FEEDBACK_TAG";
    private static String USER_BINDS = "USER_BINDS";
    private static String GENDER = "USER_GENDER";
    private static String BIRTHDAY = "USER_BIRTHDAY";
    private static String NickFee = "USER_NICK_FEE";

    private static String USER_INPUT_KEY = "USER_INPUT_KEY";
    /**
     * In-memory copy of today's typing record; null means the next getUserInputCount rebuilds it
     * from USER_INPUT_KEY.
     */
    private static SoftKeyTyping softKeyTyping;
    private static String USER_ALL_INPUT_KEY = "USER_ALL_INPUT_KEY";
    private static SoftKeyTyping allInputTyping;
    private static String USER_LEFT_SPEED_COUNT = "USER_LEFT_SPEED_COUNT";
    /**
     * Starts at 0 and is only reloaded from storage by getLeftSpeedCount(true); setLeftSpeedCount
     * keeps it equal to the stored value.
     */
    private static int sLeftSpeedCount;

    private static String OSSENDPOINT = "OSSENDPOINT";
    private static String OSSBUCKET = "OSSBUCKET";
    private static String OSSACCESSKEYID = "OSSACCESSKEYID";
    private static String OSSACCESSKEYSECRET = "OSSACCESSKEYSECRET";
    private static String USAGEACCESSTITLE = "USAGEACCESSTITLE";

    private static String ANDROIDWHITELISTENABLETAG = "ANDROIDWHITELISTENABLETAG";
    private static String ANDROIDWHITELISTDISABLETAG = "ANDROIDWHITELISTDISABLETAG";

    private static String WECHATSERIESSWITCH="WECHATSERIESSWITCH";
    /**
     * Lazily filled by getUserId; setUserid updates it together with storage, and an empty value
     * counts as missing, so a cleared id is re-read from storage on each call.
     */
    private static String userId;

    public static boolean hasCashWithdraw;

    /**
     * Set to true by saveUserInputCount and removed by the next getUserInputCount, which then
     * reparses the stored record instead of using the cache.
     */
    private static String USER_INPUT_UPDATED_KEY = "USER_INPUT_UPDATED";

    /**
     * Rereads only the user id and today's typing record from storage; the total typing record and
     * the left-speed count keep their cached values.
     */
    public static void refresh() {
        getUserId(true);
        getUserInputCount(true);
    }

    public static String getUserId() {
        return getUserId(false);
    }

    public static String getUserId(boolean forceRefresh) {
        if (TextUtils.isEmpty(userId) || forceRefresh) {
            userId = (String) SPUtils.get(BaseApp.getContext(), USERID, "");
        }
        return userId;
    }

    public static void setUserid(String userID) {
        userId = userID;
        SPUtils.put(BaseApp.getContext(), USERID, userID);
    }

    public static String getToken() {
        return (String) SPUtils.get(BaseApp.getContext(), TOKEN, "");
    }

    public static void setToken(String token) {
        SPUtils.put(BaseApp.getContext(), TOKEN, token);
    }

    public static String getMobile() {
        return (String) SPUtils.get(BaseApp.getContext(), MOBILE, "");
    }

    public static void setMobile(String mobile) {
        SPUtils.put(BaseApp.getContext(), MOBILE, mobile);
    }

    public static String getNickname() {
        return (String) SPUtils.get(BaseApp.getContext(), NICKNAME, "");
    }

    public static void setNickname(String nickname) {
        SPUtils.put(BaseApp.getContext(), NICKNAME, nickname);
    }

    public static void setGender(int gender) {
        SPUtils.put(BaseApp.getContext(), GENDER, gender);
    }

    public static int getGender() {
        // The -1 default lets callers tell a gender that was never stored apart from any stored
        // value.
        return (int) SPUtils.get(BaseApp.getContext(), GENDER, -1);
    }

    public static void setBirthDay(String birthday) {
        SPUtils.put(BaseApp.getContext(), BIRTHDAY, birthday);
    }

    public static String getBirthDay() {
        return (String) SPUtils.get(BaseApp.getContext(), BIRTHDAY, "");
    }

    public static void setNickNameFee(String fee) {
        SPUtils.put(BaseApp.getContext(), NickFee, fee);
    }

    public static String getNickFee() {
        return (String) SPUtils.get(BaseApp.getContext(), NickFee, "");
    }

    /**
     * Login is judged by a non-empty stored mobile, not by token or id; saveUserData stores ""
     * when LoginData has no mobile, so such a user reads as logged out.
     */
    public static boolean isLogin() {
        return !StringUtils.isEmpty(getMobile());
    }

    public static void saveUserData(LoginData info) {
        // Concatenating with "" gives a non-empty string for any id, so InnoCommon.setUserId runs
        // on every save.
        if (!TextUtils.isEmpty(info.getId() + "")) {
            InnoCommon.setUserId(info.getId() + "");
        }
        UserUtils.setUserid(info.getId() + "");
        // Token, nickname and portrait are only overwritten by non-empty values, so a response
        // without them keeps the previous ones, while account, inviter code, activities, binds and
        // gender are always overwritten.
        if (!TextUtils.isEmpty(info.getToken())) {
            UserUtils.setToken(StringUtils.noNull(info.getToken()));
        }
        if (!TextUtils.isEmpty(info.getName())) {
            UserUtils.setNickname(StringUtils.noNull(info.getName()));
        }
        if (!TextUtils.isEmpty(info.getPortrait())) {
            UserUtils.setPortrait(StringUtils.noNull(info.getPortrait()));
        }
        if (!TextUtils.isEmpty(info.getMobile())) {
            UserUtils.setMobile(StringUtils.noNull(info.getMobile()));
        } else {
            UserUtils.setMobile("");
        }
        UserUtils.setAccount(JsonUtil.jsonFromObject(info.getAccount()));
        UserUtils.setInviterCode(info.getInviterCode());
        UserUtils.setActivities(JsonUtil.jsonFromObject(info.getActivity()));
        UserUtils.setUserBinds(info.getBinds());
        UserUtils.setGender(info.getUserGender());
        // A birthday of 0 leaves the stored one unchanged; any other value is stored as text in
        // the yyyy-MM-dd pattern.
        if (info.getUserBirthday() != 0) {
            UserUtils.setBirthDay(TimeUtils.formatDate(info.getUserBirthday(), "yyyy-MM-dd"));
        }
        if (!TextUtils.isEmpty(info.getUsernameUpdateFee()))
            UserUtils.setNickNameFee(info.getUsernameUpdateFee());
    }

    public static void setUserBinds(List<BindsInfo> bindsInfos) {
        // The list is stored as a JSON array string, which getUserBinds parses back into BindsInfo
        // objects.
        String json = JsonUtil.jsonFromObject(bindsInfos);
        SPUtils.put(BaseApp.getContext(), USER_BINDS, json);
    }

    public static List<BindsInfo> getUserBinds() {
        return JsonUtil.readJsonArray((String) SPUtils.get(BaseApp.getContext(), USER_BINDS, ""), BindsInfo.class);
    }

    // 任务记录存储
    public static void saveUserTask(UseTaskLis result) {
        setUserTask(JsonUtil.jsonFromObject(result));
    }

    public static void setUserTask(String json) {
        SPUtils.put(BaseApp.getContext(), USER_TASK, json);
    }

    public static UseTaskLis getUserTask() {
        return JsonUtil.objectFromJson((String) SPUtils.get(BaseApp.getContext(), USER_TASK, ""), UseTaskLis.class);
    }

    // 存放用户输入的软件键盘记录
    public static void setUserInputCount(SoftKeyTyping result) {
        // Updates only memory; nothing is persisted, and a forced refresh or a pending updated
        // flag replaces this value on the next read.
        softKeyTyping = result;
    }

    public static void saveUserInputCount(SoftKeyTyping result) {
        // A null record is ignored, leaving both the cache and storage as they were.
        if (result != null) {
            softKeyTyping = result;
            String json = JsonUtil.jsonFromObject(result);
            SPUtils.put(BaseApp.getContext(), USER_INPUT_KEY, json);
            SPUtils.put(BaseApp.getContext(), USER_INPUT_UPDATED_KEY, true);
        }
    }

    public static SoftKeyTyping getUserInputCount() {
        return getUserInputCount(false);
    }

    public static SoftKeyTyping getUserInputCount(boolean forceRefresh) {
        // The flag is checked and consumed before the cache test, so the first read after a save
        // always reparses storage, and only that read.
        if (SPUtils.getBoolean(BaseApp.getContext(), USER_INPUT_UPDATED_KEY)) {
            forceRefresh = true;
            SPUtils.remove(BaseApp.getContext(), USER_INPUT_UPDATED_KEY);
        }
        if (softKeyTyping != null && !forceRefresh) {
            return softKeyTyping;
        }
        // The cache is replaced by an empty record before parsing, so with nothing stored the
        // result is a record with default fields, not null.
        softKeyTyping = new SoftKeyTyping();
        String jsonStr = (String) SPUtils.get(BaseApp.getContext(), USER_INPUT_KEY, "");
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                // Both fields are read by name; if either is missing or not a number getLong
                // throws, and the catch falls back to JsonUtil's generic parse of the same string,
                // whose result becomes the cache.
                JSONObject json = new JSONObject(jsonStr);
                softKeyTyping.timeStamp = json.getLong("timeStamp");
                softKeyTyping.typingCount = json.getLong("typingCount");
            }
            return softKeyTyping;
        } catch (Exception e) {
            Logger.i(e.getMessage());
            return softKeyTyping = JsonUtil.objectFromJson(jsonStr, SoftKeyTyping.class);
        }
    }

    public static long getTodayTypingCount() {
        // Example: a record stamped yesterday at 23:59 with typingCount 500 returns 0 today, and
        // the record is cleared from memory and storage.
        SoftKeyTyping softKeyTyping = getUserInputCount();
        if (softKeyTyping != null) {
            if (isSameDay(softKeyTyping.timeStamp, System.currentTimeMillis())) {
                return softKeyTyping.typingCount;
            } else {
                // 如果不是同一天则清空
                clearUserInputCount();
            }
        }
        return 0;
    }

    /**
     * Compares in the default time zone; both fields are needed because, for example, January 1 of
     * two different years share DAY_OF_YEAR 1.
     */
    private static boolean isSameDay(long oldTime, long newTime) {
        Calendar oldCal = Calendar.getInstance();
        Calendar newCal = Calendar.getInstance();
        oldCal.setTimeInMillis(oldTime);
        newCal.setTimeInMillis(newTime);
        return oldCal.get(Calendar.DAY_OF_YEAR) == newCal.get(Calendar.DAY_OF_YEAR) && oldCal.get(Calendar.YEAR) == newCal.get(Calendar.YEAR);
    }

    public static void setLeftSpeedCount(int count) {
        sLeftSpeedCount = count;
        SPUtils.putInt(BaseApp.getContext(), USER_LEFT_SPEED_COUNT, count);
    }

    public static int getLeftSpeedCount(boolean isFromSP) {
        // With false the cached value is returned as is, which stays 0 until setLeftSpeedCount or
        // a call with true.
        if (isFromSP) {
            sLeftSpeedCount = SPUtils.getInt(BaseApp.getContext(), USER_LEFT_SPEED_COUNT, 0);
        }
        return sLeftSpeedCount;
    }

    public static int getLeftSpeedCount() {
        return getLeftSpeedCount(false);
    }

    /**
     * Removes only today's record, not the updated flag; the next getUserInputCount builds an
     * empty record whose typingCount is 0.
     */
    public static void clearUserInputCount() {
        softKeyTyping = null;
        SPUtils.remove(BaseApp.getContext(), USER_INPUT_KEY);
    }

    //用户输入键盘总次数
    public static void saveUserAllInputCount(SoftKeyTyping result) {
        // Unlike today's record, no updated flag is written, and getUserAllInputCount loads from
        // storage only while its cache is null, so once loaded only this method or
        // setUserAllInputCount change what it returns.
        if (result != null) {
            allInputTyping = result;
            String json = JsonUtil.jsonFromObject(result);
            SPUtils.put(BaseApp.getContext(), USER_ALL_INPUT_KEY, json);
        }
    }

    public static void setUserAllInputCount(SoftKeyTyping result) {
        // Changes only memory; storage keeps the last value written by saveUserAllInputCount.
        allInputTyping = result;
    }

    public static SoftKeyTyping getUserAllInputCount() {
        // If the parse gives null, the cache stays null and the next call reads storage again.
        if (null == allInputTyping) {
            allInputTyping = JsonUtil.objectFromJson((String) SPUtils.get(BaseApp.getContext(), USER_ALL_INPUT_KEY, ""), SoftKeyTyping.class);
        }
        return allInputTyping;
    }


    public static String getPortrait() {
        return (String) SPUtils.get(BaseApp.getContext(), PORTRAIT, "");
    }

    public static void setPortrait(String portrait) {
        SPUtils.put(BaseApp.getContext(), PORTRAIT, portrait);
    }


    public static String getInviterCode() {
        return (String) SPUtils.get(BaseApp.getContext(), INVITERCODE, "");
    }

    public static void setInviterCode(String code) {
        SPUtils.put(BaseApp.getContext(), INVITERCODE, code);
    }

    public static LoginAccountItem getAccountObject() {
        // Returns null when nothing is stored, which includes after clearUserData writes "".
        String json = (String) SPUtils.get(BaseApp.getContext(), ACCOUNT, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        LoginAccountItem item = JsonUtil.objectFromJson(json, LoginAccountItem.class);
        return item;
    }

    public static void setAccount(String account) {
        SPUtils.put(BaseApp.getContext(), ACCOUNT, account);
    }

    public static ActivitiesStatus getActivitiesObject() {
        // Follows the same pattern as getAccountObject: no stored JSON gives null, otherwise the
        // stored string is parsed.
        String json = (String) SPUtils.get(BaseApp.getContext(), ACTIVITIES, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ActivitiesStatus item = JsonUtil.objectFromJson(json, ActivitiesStatus.class);
        return item;
    }

    public static void setActivities(String json) {
        SPUtils.put(BaseApp.getContext(), ACTIVITIES, json);
    }

    /**
     * Only identity and account fields are blanked; gender, birthday, binds, activities, typing
     * records and the stored settings keep their values. Since the mobile becomes "", isLogin
     * returns false afterwards.
     */
    public static void clearUserData() {
        setUserid("");
        setToken("");
        setNickname("");
        setPortrait("");
        setAccount("");
        setInviterCode("");
        setMobile("");
    }

    public static String getFeedbackTag() {
        return (String) SPUtils.get(BaseApp.getContext(), FEEDBACK_TAG, "");
    }

    public static void setFeedbackTag(String code) {
        SPUtils.put(BaseApp.getContext(), FEEDBACK_TAG, code);
    }

    public static String getOssEndpoint() {
        return (String) SPUtils.get(BaseApp.getContext(), OSSENDPOINT, "");
    }

    public static void setOssEndpoint(String code) {
        SPUtils.put(BaseApp.getContext(), OSSENDPOINT, code);
    }

    public static String getOssBucket() {
        return (String) SPUtils.get(BaseApp.getContext(), OSSBUCKET, "");
    }

    public static void setOssBucket(String code) {
        SPUtils.put(BaseApp.getContext(), OSSBUCKET, code);
    }

    public static String getOssAccessKeyId() {
        return (String) SPUtils.get(BaseApp.getContext(), OSSACCESSKEYID, "");
    }

    public static void setOssAccessKeyId(String code) {
        SPUtils.put(BaseApp.getContext(), OSSACCESSKEYID, code);
    }

    public static String getOssAccessKeySecret() {
        return (String) SPUtils.get(BaseApp.getContext(), OSSACCESSKEYSECRET, "");
    }

    public static void setOssAccessKeySecret(String code) {
        SPUtils.put(BaseApp.getContext(), OSSACCESSKEYSECRET, code);
    }

    public static String getUsageaccessTitle() {
        return (String) SPUtils.get(BaseApp.getContext(), USAGEACCESSTITLE, "");
    }

    public static void setUsageaccessTitle(String code) {
        SPUtils.put(BaseApp.getContext(), USAGEACCESSTITLE, code);
    }


    public static String getAndroidWhiteListEnableTag() {
        return (String) SPUtils.get(BaseApp.getContext(), ANDROIDWHITELISTENABLETAG, "");
    }

    public static void setAndroidWhiteListEnableTag(String code) {
        SPUtils.put(BaseApp.getContext(), ANDROIDWHITELISTENABLETAG, code);
    }

    public static String getAndroidWhiteListDisableTag() {
        return (String) SPUtils.get(BaseApp.getContext(), ANDROIDWHITELISTDISABLETAG, "");
    }

    public static void setAndroidWhiteListDisableTag(String code) {
        SPUtils.put(BaseApp.getContext(), ANDROIDWHITELISTDISABLETAG, code);
    }

    public static int getWechatSeriesSwitch() {
        // Returns 0 when the switch was never stored.
        return (int) SPUtils.get(BaseApp.getContext(), WECHATSERIESSWITCH, 0);
    }
    public static void setWechatSeriesSwitch(int tag) {
         SPUtils.put(BaseApp.getContext(), WECHATSERIESSWITCH, tag);
    }

    public static String getFeedbackTag(String tag) {
        // Maps a feedback code to its display label; null, empty or unrecognized codes all get the
        // fallback label at the end.
        if (!StringUtils.isEmpty(tag)) {
            if (tag.equals("suggest")) {
                return "产品建议";
            }
            if (tag.equals("error")) {
                return "故障";
            }
            if (tag.equals("lack")) {
                return "内容吐槽";
            }
            if (tag.equals("permission")) {
                return "权限设置";
            }
        }
        return "未知类型";
    }


}
