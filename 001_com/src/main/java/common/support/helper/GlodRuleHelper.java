/*
 * Singleton that stores gold-collecting rule values in SPUtils and parses the server rule string
 * ConfigUtils.getConfig().effectiveRule. That string is a comma-separated list of entries of the
 * form time|times. saveConfiGlodRuleData saves the first entry's two numbers as the config time
 * and count and sets isUseNewRule. getGlodRuleMax walks every entry and picks a limit from the
 * stored user count. setContext must be called before any getter or setter, because all of them
 * pass the held context to SPUtils.
 */
package common.support.helper;

import android.content.Context;
import android.text.TextUtils;

import common.support.utils.ConfigUtils;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

public class GlodRuleHelper {
    private static final String TAG = "GlodRuleHelper";
    /**
     * Set once by setContext; later calls do not replace it.
     */
    private Context context;
    //收键盘规则
    private int configGlodTime;
    private int configGlodTimes;
    //收益规则
    private long userGlodTime;
    private int userGlodTimes;
    //是否使用新的新规则  默认使用旧规则
    public boolean isUseNewRule = false;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile GlodRuleHelper glodRuleHelper = null;

    private GlodRuleHelper() {

    }

    public static GlodRuleHelper getInstance() {
        if (glodRuleHelper == null) {
            synchronized (GlodRuleHelper.class) {
                if (glodRuleHelper == null) {
                    glodRuleHelper = new GlodRuleHelper();
                }
            }
        }
        return glodRuleHelper;
    }

    public void setContext(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    // 获取收键盘时间
    public int getConfigGlodTime() {
        // Casting the returned Object to int unboxes an Integer, so the value under this key has
        // to have been saved as an int.
        configGlodTime = (int) SPUtils.get(context, "key_config_gold_time", 0);
        Logger.i("glodRule getConfigGlodTime: " + configGlodTime);
        return configGlodTime;
    }

    // 保存收键盘时间
    public void saveConfigGlodTime(int configGlodTime) {
        Logger.i("glodRule saveConfigGlodTime: " + configGlodTime);
        SPUtils.put(context,"key_config_gold_time",configGlodTime);
    }

    // 获取收键盘次数
    public int getConfigGlodTimes() {
        configGlodTimes = (int) SPUtils.get(context, "key_config_gold_times", 0);
        Logger.i("glodRule getConfigGlodTimes: " + configGlodTimes);
        return configGlodTimes;
    }

    // 保存收键盘次数
    public void saveConfigGlodTimes(int configGlodTimes) {
        Logger.i("glodRule saveConfigGlodTimes: " + configGlodTimes);
        SPUtils.put(context,"key_config_gold_times",configGlodTimes);
    }

    // 获取用户领取的时间
    public long getUserGlodTime() {
        // The default is 0L so that the read yields a Long for the (long) cast; the key must be
        // saved as a long.
        userGlodTime = (long) SPUtils.get(context,"key_user_gold_time",0L);
        Logger.i("glodRule getUserGlodTime: " + userGlodTime);
        return userGlodTime;
    }

    // 保存用户领取的时间
    public void saveUserGlodTime(long userGlodTime) {
        Logger.i("glodRule saveUserGlodTime: " + userGlodTime);
        SPUtils.put(context,"key_user_gold_time",userGlodTime);
    }

    // 获取用户领取的次数
    public int getUserGlodTimes() {
        userGlodTimes = (int) SPUtils.get(context,"key_user_gold_times",0);
        Logger.i("glodRule getUserGlodTimes: " + userGlodTimes);
        return userGlodTimes;
    }

    // 保存用户领取的次数
    public void saveUserGlodTimes(int userGlodTimes) {
        Logger.i("glodRule saveUserGlodTimes: " + userGlodTimes);
        SPUtils.put(context,"key_user_gold_times",userGlodTimes);
    }

    // 清空所有数据
    private void clearAllData() {
        saveConfigGlodTimes(0);
        saveConfigGlodTime(0);
        saveUserGlodTimes(0);
        saveUserGlodTime(0);
        Logger.i("glodRule clearAllData");
    }

    /*
     *   保存新规则的数据，如果新规则为空，清空数据并使用旧规则
     * */
    public boolean saveConfiGlodRuleData() {
        try {
            // 判断是否使用新的 effectiveRule 规则
            String newRule = ConfigUtils.getConfig().effectiveRule;
            Logger.i("glodRule getConfig newRule :" + newRule);
            if (!TextUtils.isEmpty(newRule)) {
                // Both separators must be present. A single entry without a comma, such as "5|3",
                // is not used, and nothing is saved or cleared.
                if (newRule.contains(",") && newRule.contains("|")) {
                    String[] splitRule = newRule.split(",");
                    String subRule = splitRule[0];
                    if (subRule.contains("|")) {
                        // The pipe is escaped because split takes a regex. Example: "5|3,10|6"
                        // gives the first entry "5|3", which saves config time 5 and count 3.
                        String[] ruleElement = subRule.split("\\|");
                        // 服务器规则中的第一个规则  不论用户领取金币的次数是几次  都按第一个规则中的配置
                        int time = Integer.valueOf(ruleElement[0]);
                        saveConfigGlodTime(time);

                        // An entry with only one element throws here, and the catch below returns
                        // false. In that case the time saved on the line above stays stored.
                        int times = Integer.valueOf(ruleElement[1]);
                        saveConfigGlodTimes(times);

                        isUseNewRule = true;
                        Logger.i("glodRule use new Rule success");
                        return true;
                    }
                }
            } else {
                // Only an empty rule clears the stored values; a non-empty but malformed rule
                // leaves them as they were.
                Logger.i("glodRule use new Rule fail");
                // 清空所有的规则值
                clearAllData();
                isUseNewRule = false;
            }
        } catch (Exception e) {
            Logger.i("glodRule saveConfiGlodRuleData Exception: " + e.getMessage());
            return false;
        }
        return false;
    }

    /*
     *   按用户领取次数取规则中的上限值，规则无效时返回传入的值
     * */
    public int getGlodRuleMax(int max) {
        // Entry 0 always sets max. Each later entry whose time is below the stored user count
        // overrides it, so the last matching entry wins. Example: for rule "0|5,3|10" with a user
        // count of 4, i=0 gives 5, and i=1 has 4>3, so max becomes 10. With a user count of 2 the
        // result stays 5.
        try {
            String newRule = ConfigUtils.getConfig().effectiveRule;
            if (!TextUtils.isEmpty(newRule) && newRule.contains(",") && newRule.contains("|")) {
                String[] splitRule = newRule.split(",");
                // 依次判断每个规则
                for (int i = 0; i < splitRule.length; i++) {
                    String subRule = splitRule[i];
                    if (subRule.contains("|")) {
                        String[] ruleElement = subRule.split("\\|");
                        // An entry with fewer than two parts ends the scan, keeping whatever max
                        // the earlier entries produced. Entries without a pipe are skipped
                        // entirely.
                        if (ruleElement.length == 0 || ruleElement.length < 2) {
                            break;
                        }
                        String time = ruleElement[0];
                        String times = ruleElement[1];

                        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(times)) {
                            break;
                        }
                        //服务器规则中的第一个规则  不论用户领取的次数
                        int tm = Integer.valueOf(time);
                        if (i == 0) {
                            max = Integer.valueOf(times);
                        }
                        // getUserGlodTimes re-reads SPUtils for each entry.
                        if (getUserGlodTimes() > tm) {
                            max = Integer.valueOf(times);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A non-numeric element ends parsing, and this returns the max reached so far.
            Logger.i("glodRule max: " + max + " Exception: " + e.getMessage());
            return max;
        }
        Logger.i("glodRule max: " + max);
        return max;
    }

}
