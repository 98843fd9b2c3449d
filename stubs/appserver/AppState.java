/*
 * Stand-in for the app's own server (its in-memory data): see AppServer. Holds one user (token,
 * profile, mobile login by check code), the coin balance and its log, coin tickets, the sign-in
 * days, the tasks and how often each was done per day, the withdrawals, the notices, the lists the
 * pages show (banners, pop configs, ads, games, albums), the config sections the server
 * answers, and the keyboard's rewards (typing coins with their daily cap, the daily keyboard task,
 * daily packs, gold boxes, the toolbar's red packet, the time reward, side activities, the memes
 * the user sent). A test sets and reads all of it here; every method is synchronized, so it may do so
 * while the app's requests run. Refusals come back as a Result with the code the app sees.
 */
package appserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;

public class AppState {

    /** Code of the sign-in task: a task with this code can be done once a day. */
    public static final String SIGN_UP_CODE = "N20_SIGN_UP";
    /** Code of the entertainment tab task: MainA adds the tab only when config.tabTasks holds it. */
    public static final String GAME_TAB_CODE = "G_GAME_CON_ANDROID";

    /** Config section names, one a path the server answers from that section. */
    public static final String CONFIG = "/config";
    public static final String KEYBOARD_CONFIG = "/config/keyboard";
    public static final String GOLD_BOX_CONFIG = "/config/word/box";
    public static final String SUPER_COIN_CONFIG = "/config/switch/super_coin_model";
    public static final String VERSION_CONFIG = "/config/app/version";

    /** The keyboard's typing coin task (the gold-coin strip's claim); its eventId is config keyboardEventId. */
    public static final String TYPING_CODE = "G10_TYPE_WORD";
    public static final String TYPING_EVENT_ID = "15";
    /** The keyboard's time reward task: pays once per timeRewardInterval, claimed through /coin/add. */
    public static final String TIME_REWARD_CODE = "G_TIME_REWARD";
    public static final String TIME_REWARD_EVENT_ID = "16";
    /** Task code the keyboard strip reads as the super coin mode offer. */
    public static final String SUPER_COIN_TASK_CODE = "700000";
    /** Day counters of the keyboard rewards (kept with the tasks' counters, by these codes). */
    static final String GOLD_BOX_CODE = "K_GOLD_BOX";
    static final String RED_PACKET_CODE = "K_RED_PACKET";
    static final String SIDE_CODE = "K_SIDE_";

    /** Result of a state change: code 200 when done, else the refusal code and message. */
    public static final class Result {
        public final int code;
        public final String message;
        public final Map<String, Object> data;

        Result(int code, String message, Map<String, Object> data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        public boolean ok() {
            return code == 200;
        }

        @Override
        public String toString() {
            return code + " " + message + " " + data;
        }
    }

    public static final int OK = 200;
    public static final int TOKEN_INVALID = 401;
    public static final int NOT_FOUND = 404;
    public static final int BAD_PARAM = 400;
    public static final int COIN_NOT_ENOUGH = 3001;
    public static final int ALREADY_SIGNED = 3002;
    public static final int TASK_LIMIT = 3003;
    public static final int TICKET_INVALID = 3004;
    /** Coins earned today reached config dailyCoinLimit (the app shows its coin cap pop for 3004). */
    public static final int COIN_CAP = 3004;
    public static final int CHECKCODE_WRONG = 3005;
    /** A keyboard reward asked for before it is due (daily task not finished, time reward not yet). */
    public static final int NOT_YET = 3006;
    /** The typing coin claim past its daily limit (KeyboardGoldPresenter shows the typing cap pop). */
    public static final int TYPING_LIMIT = 3011;

    // The user.
    private long userId = 10001;
    private String token;
    private String name = "游客10001";
    private String portrait = "";
    private String mobile = "";
    private String inviterCode = "K10001";
    private int gender = 0;
    private long birthday = 0;
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Random random = new Random();
    private boolean requireToken = true;

    // Coins.
    private long balance = 0;
    private final List<Map<String, Object>> coinLog = new ArrayList<>();
    private final Map<String, Map<String, Object>> tickets = new HashMap<>();
    private long ticketSeq;

    // Sign-in days and the coins of day 1..n of a run of days.
    private final TreeSet<LocalDate> signDays = new TreeSet<>();
    private final List<Integer> signRewards = new ArrayList<>();

    // Tasks, by code, and how often each was done, by day.
    private final Map<String, Map<String, Object>> tasks = new LinkedHashMap<>();
    /** The download task of each recommended app (config appRecommendList), by code, once asked for. */
    private final Map<String, Map<String, Object>> appTasks = new LinkedHashMap<>();
    private final Map<LocalDate, Map<String, Integer>> done = new HashMap<>();

    // Withdrawals.
    private final List<Map<String, Object>> withdrawals = new ArrayList<>();

    // Notices, banners, pop configs, the keyboard status reports.
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private final List<Map<String, Object>> popConfigs = new ArrayList<>();
    private final List<Map<String, Object>> keyboardPopConfigs = new ArrayList<>();
    private final Map<String, Object> keyboardReports = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    private final List<Map<String, Object>> openScreenAds = new ArrayList<>();
    private final List<Map<String, Object>> games = new ArrayList<>();
    private final List<Map<String, Object>> gameBanners = new ArrayList<>();
    private final List<Map<String, Object>> albums = new ArrayList<>();
    private final LinkedHashSet<Long> likedAlbums = new LinkedHashSet<>();
    private Map<String, Object> watermark;
    private final Map<String, List<Map<String, Object>>> adPositions = new LinkedHashMap<>();

    // The keyboard: the daily keyboard task, daily packs, red packet, time reward, side activities,
    // used emotions, pinyin searches.
    private int dailyTaskId = 1;
    private int dailyTaskMax = 5;
    private int dailyTaskPrize = 100;
    private final TreeSet<LocalDate> dailyTaskReceived = new TreeSet<>();
    private final List<Map<String, Object>> packs = new ArrayList<>();
    private final Map<LocalDate, LinkedHashSet<Integer>> packsOpened = new HashMap<>();
    private int redPacketCoin = 30;
    private int redPacketDoubleNum = 2;
    private long redPacketIntervalMs = 5 * 60 * 1000L;
    private int redPacketDailyMax = 10;
    private long lastRedPacket;
    private long timeRewardIntervalMs = 30 * 60 * 1000L;
    private long lastTimeReward;
    private final List<Map<String, Object>> sideActivities = new ArrayList<>();
    private final List<Map<String, Object>> usedEmotions = new ArrayList<>();
    private final Map<String, Integer> keyboardStats = new LinkedHashMap<>();
    private final List<Map<String, Object>> cards = new ArrayList<>();
    private long cancelApplied;
    private Long now;

    // Config sections.
    private final Map<String, Map<String, Object>> sections = new HashMap<>();

    private LocalDate today;
    private final ZoneId zone = ZoneId.of("Asia/Shanghai");

    AppState() {
        token = newToken();
        for (int c : new int[]{10, 20, 30, 40, 50, 60, 100}) {
            signRewards.add(c);
        }
        addTask(task(1, SIGN_UP_CODE, "每日签到", "连续签到金币更多", 10, 1));
        addTask(task(2, "G_FENXIANG", "分享给好友", "每日分享一次", 50, 1));
        addTask(task(3, "G94_BIAOQING_ZHIZUO", "制作表情", "用自己的图片做一个表情", 30, 3));
        // Channel 1 mode 7: the small video, played for events[0].eventId (ClickHelper).
        addTask(routed(task(4, "G8_WATCH_VIDEO", "看视频", "看完一段视频", 100, 5), 1, 7));
        addTask(task(5, GAME_TAB_CODE, "娱乐", "玩游戏赚金币", 0, 0));
        // Channel 1 mode 99: both are earned on the keyboard, which the tap opens.
        addTask(routed(withEvent(task(6, TYPING_CODE, "打字领金币", "打字攒满进度条领金币", 20, 20), TYPING_EVENT_ID), 1, 99));
        addTask(routed(withEvent(task(7, TIME_REWARD_CODE, "时段奖励", "每隔一段时间领一次金币", 60, 6), TIME_REWARD_EVENT_ID), 1, 99));
        addAlbum(1, "热门表情");
        addAlbum(2, "斗图必备");
        defaultConfig();
        defaultTabs();
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- clock ----

    /** The server's day: the real date (Asia/Shanghai) unless a test set one. */
    public synchronized LocalDate today() {
        return today != null ? today : LocalDate.now(zone);
    }

    /** Sets the server's day (null goes back to the real date). */
    public synchronized void setToday(LocalDate day) {
        today = day;
    }

    // ---- user ----

    public synchronized long userId() {
        return userId;
    }

    public synchronized String token() {
        return token;
    }

    /** Makes the current token invalid and issues a new one (the app's next request gets 401). */
    public synchronized String renewToken() {
        token = newToken();
        return token;
    }

    public synchronized boolean tokenValid(String t) {
        return !requireToken || (t != null && t.equals(token));
    }

    /** With false, requests are answered whatever Auth-Token they carry. */
    public synchronized void setRequireToken(boolean require) {
        requireToken = require;
    }

    public synchronized String name() {
        return name;
    }

    public synchronized void setName(String value) {
        name = value;
    }

    public synchronized String mobile() {
        return mobile;
    }

    /** A non-empty mobile makes the user a logged-in one (UserUtils.isLogin). */
    public synchronized void setMobile(String value) {
        mobile = value == null ? "" : value;
    }

    public synchronized void setPortrait(String value) {
        portrait = value == null ? "" : value;
    }

    /**
     * Sends a login check code to a mobile (POST /sms/send): a new 6-digit code, kept for that
     * mobile (no SMS goes out here; a test reads it with sentCheckCode).
     */
    public synchronized Result sendCheckCode(String mobileNo) {
        if (mobileNo == null || !mobileNo.matches("1\\d{10}")) {
            return new Result(BAD_PARAM, "请输入正确的手机号", null);
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        sentCodes.put(mobileNo, code);
        return new Result(OK, "success", null);
    }

    /** The last check code sent to a mobile, or null. */
    public synchronized String sentCheckCode(String mobileNo) {
        return sentCodes.get(mobileNo);
    }

    /**
     * Login (POST /login/register): a visitor login (isVisitor 1) gives the user and its token; a
     * mobile login also needs checkcode to be the code last sent to that mobile (used up by the
     * login), and binds the mobile to the user.
     */
    public synchronized Result login(boolean visitor, String mobileNo, String code) {
        if (!visitor) {
            if (mobileNo == null || mobileNo.isEmpty()) {
                return new Result(BAD_PARAM, "请输入手机号", null);
            }
            if (code == null || !code.equals(sentCodes.get(mobileNo))) {
                return new Result(CHECKCODE_WRONG, "验证码错误", null);
            }
            sentCodes.remove(mobileNo);
            mobile = mobileNo;
        }
        return new Result(OK, "success", loginData());
    }

    /**
     * Profile update (POST /profile/update): nickname (not empty), gender 1 or 2 (else left as
     * it is), birthday yyyy-MM-dd (else left as it is).
     */
    public synchronized Result updateProfile(String nickname, Integer genderValue, String birthdayText) {
        if (nickname == null || nickname.trim().isEmpty()) {
            return new Result(BAD_PARAM, "请输入昵称", null);
        }
        long birth = birthday;
        if (birthdayText != null && !birthdayText.isEmpty()) {
            try {
                birth = LocalDate.parse(birthdayText).atStartOfDay(zone).toInstant().toEpochMilli();
            } catch (DateTimeParseException e) {
                return new Result(BAD_PARAM, "生日格式错误", null);
            }
        }
        name = nickname.trim();
        if (genderValue != null && (genderValue == 1 || genderValue == 2)) {
            gender = genderValue;
        }
        birthday = birth;
        return new Result(OK, "success", loginData());
    }

    public synchronized int gender() {
        return gender;
    }

    /** Birthday in ms (start of the day, Asia/Shanghai); 0 when unset. */
    public synchronized long birthday() {
        return birthday;
    }

    /** LoginData as the app reads it (UserUtils.saveUserData, MeFragment). */
    public synchronized Map<String, Object> loginData() {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("balance", String.valueOf(balance));
        account.put("coinToday", String.valueOf(coinToday()));
        account.put("cashBalance", cash(balance).doubleValue());
        Map<String, Object> activity = new LinkedHashMap<>();
        activity.put("twoStatus", intConfig(CONFIG, "twoStatus"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", userId);
        d.put("token", token);
        d.put("name", name);
        d.put("portrait", portrait);
        d.put("mobile", mobile);
        d.put("account", account);
        d.put("inviterCode", inviterCode);
        d.put("activity", activity);
        d.put("binds", new ArrayList<>());
        d.put("userGender", gender);
        d.put("userBirthday", birthday);
        d.put("usernameUpdateFee", "");
        d.put("canCashWithdraw", !withdrawAmounts().isEmpty() && balance >= minWithdrawCoin());
        return d;
    }

    // ---- coins ----

    public synchronized long balance() {
        return balance;
    }

    /** Sets the balance outright (a test's set-up); the coin log is left as it is. */
    public synchronized void setBalance(long coins) {
        balance = coins;
    }

    /** Adds coins (negative takes away, never below 0) with a log line; returns the new balance. */
    public synchronized long addCoins(long coins, String title) {
        if (coins < 0 && -coins > balance) {
            coins = -balance;
        }
        balance += coins;
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("id", coinLog.size() + 1);
        line.put("coin", coins);
        line.put("title", title);
        line.put("day", today().toString());
        line.put("createTime", System.currentTimeMillis());
        coinLog.add(line);
        return balance;
    }

    /** Coins earned today (the log's positive lines of today). */
    public synchronized long coinToday() {
        String day = today().toString();
        long sum = 0;
        for (Map<String, Object> line : coinLog) {
            long c = ((Number) line.get("coin")).longValue();
            if (c > 0 && day.equals(line.get("day"))) {
                sum += c;
            }
        }
        return sum;
    }

    public synchronized long coinTotal() {
        long sum = 0;
        for (Map<String, Object> line : coinLog) {
            long c = ((Number) line.get("coin")).longValue();
            if (c > 0) {
                sum += c;
            }
        }
        return sum;
    }

    public synchronized List<Map<String, Object>> coinLog() {
        return copy(coinLog);
    }

    /** Yuan per coin, from config coinExchangeRate. */
    public synchronized BigDecimal exchangeRate() {
        Object r = sectionRaw(CONFIG).get("coinExchangeRate");
        return r == null ? new BigDecimal("0.0001") : new BigDecimal(String.valueOf(r));
    }

    /** The cash worth of coins, in yuan. */
    public synchronized BigDecimal cash(long coins) {
        return exchangeRate().multiply(BigDecimal.valueOf(coins)).setScale(2, RoundingMode.DOWN);
    }

    /** Coins a sum in yuan costs. */
    public synchronized long coinsFor(BigDecimal yuan) {
        return yuan.divide(exchangeRate(), 0, RoundingMode.UP).longValue();
    }

    /**
     * Coin ticket (POST /coin/add): the task whose eventId (or code) is given is done now, and the
     * coins wait on a ticket until /coin/confirm. Refused as the task itself is.
     */
    public synchronized Result addCoinTicket(String eventIdOrCode) {
        Map<String, Object> t = taskByEvent(eventIdOrCode);
        if (t == null) {
            return new Result(BAD_PARAM, "任务不存在", null);
        }
        Result r = markDone(t);
        if (!r.ok()) {
            return r;
        }
        String ticket = newToken();
        Map<String, Object> pending = new LinkedHashMap<>();
        pending.put("code", t.get("code"));
        pending.put("coin", r.data.get("coin"));
        pending.put("doubled", false);
        pending.put("confirmed", false);
        tickets.put(ticket, pending);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ticket", ticket);
        d.put("coin", r.data.get("coin"));
        return new Result(OK, "success", d);
    }

    /** Redeems a ticket once (POST /coin/confirm): the coins go to the balance. */
    public synchronized Result confirmTicket(String ticket) {
        Map<String, Object> p = ticket == null ? null : tickets.get(ticket);
        if (p == null || Boolean.TRUE.equals(p.get("confirmed"))) {
            return new Result(TICKET_INVALID, "金币已领取或凭证无效", null);
        }
        p.put("confirmed", true);
        long coin = ((Number) p.get("coin")).longValue();
        addCoins(coin, taskName(String.valueOf(p.get("code"))));
        Result r = coinResult(coin);
        // times: doubles the ticket still offers (ConfirmDoubleData.times).
        r.data.put("times", Boolean.TRUE.equals(p.get("doubled")) ? 0 : 1);
        return r;
    }

    /** Doubles a ticket once (POST /coin/double): the same coins again go to the balance. */
    public synchronized Result doubleTicket(String ticket) {
        Map<String, Object> p = ticket == null ? null : tickets.get(ticket);
        if (p == null || Boolean.TRUE.equals(p.get("doubled"))) {
            return new Result(TICKET_INVALID, "已翻倍或凭证无效", null);
        }
        p.put("doubled", true);
        long coin = ((Number) p.get("coin")).longValue();
        if (!Boolean.TRUE.equals(p.get("confirmed"))) {
            p.put("confirmed", true);
            coin *= 2;
        }
        addCoins(coin, taskName(String.valueOf(p.get("code"))) + "翻倍");
        Result r = coinResult(coin);
        r.data.put("times", 0);
        return r;
    }

    /** A task done and paid at once (POST /task/addcoin, code). */
    public synchronized Result taskAddCoin(String code) {
        Map<String, Object> t = code == null ? null : tasks.get(code);
        if (t == null) {
            return new Result(BAD_PARAM, "任务不存在", null);
        }
        Result r = markDone(t);
        if (!r.ok()) {
            return r;
        }
        long coin = ((Number) r.data.get("coin")).longValue();
        addCoins(coin, String.valueOf(t.get("name")));
        return coinResult(coin);
    }

    /** Coins given straight for an action (ad, cpc): any positive count, added and logged. */
    public synchronized Result grant(long coin, String title) {
        if (coin <= 0) {
            return new Result(BAD_PARAM, "金币数无效", null);
        }
        addCoins(coin, title);
        return coinResult(coin);
    }

    private Result coinResult(long coin) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("coin", coin);
        d.put("balance", balance);
        return new Result(OK, "success", d);
    }

    // ---- sign-in ----

    public synchronized boolean signedToday() {
        return signDays.contains(today());
    }

    public synchronized List<LocalDate> signDays() {
        return new ArrayList<>(signDays);
    }

    /** Marks a day signed (a test's set-up: e.g. the days before today). */
    public synchronized void addSignDay(LocalDate day) {
        signDays.add(day);
    }

    /** The coins of day 1..n of a run of sign-in days (the last value repeats after n). */
    public synchronized void setSignRewards(List<Integer> coins) {
        signRewards.clear();
        signRewards.addAll(coins);
    }

    /** Days signed in a row up to today (today included if signed, else up to yesterday). */
    public synchronized int signRun() {
        LocalDate d = signDays.contains(today()) ? today() : today().minusDays(1);
        int n = 0;
        while (signDays.contains(d)) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    /** Coins for the n-th day (1-based) of a run. */
    public synchronized int signReward(int day) {
        if (signRewards.isEmpty()) {
            return 0;
        }
        return signRewards.get(Math.min(day, signRewards.size()) - 1);
    }

    /** Signs today in and pays at once; a second sign-in the same day is refused. */
    public synchronized Result signIn() {
        return taskAddCoin(SIGN_UP_CODE);
    }

    /**
     * Doubles today's sign-in coins once (GET /coin/signUp/double): refused before today's sign-in
     * and once today's doubling is paid; else today's sign-in coins again, logged as the sign-in
     * task's name + "翻倍" (the line /home/info reads as doubleStatus).
     */
    public synchronized Result doubleSignIn() {
        if (!signedToday()) {
            return new Result(NOT_YET, "今天还没有签到", null);
        }
        String title = taskName(SIGN_UP_CODE) + "翻倍";
        for (Map<String, Object> line : coinLog) {
            if (title.equals(line.get("title")) && today().toString().equals(line.get("day"))) {
                return new Result(TASK_LIMIT, "今日签到已翻倍", null);
            }
        }
        int coin = signReward(signRun());
        addCoins(coin, title);
        Result r = coinResult(coin);
        r.data.put("times", 0);
        return r;
    }

    /** The sign-in calendar as the make-money page reads it (HomeData.signUpResp). */
    public synchronized Map<String, Object> signUpInfo() {
        int run = signRun();
        boolean signed = signedToday();
        // The week shown starts at the first day of the current run (a run longer than the
        // reward list starts a new week).
        int len = Math.max(signRewards.size(), 1);
        int doneInWeek = run % len == 0 && run > 0 ? len : run % len;
        if (!signed && doneInWeek == len) {
            doneInWeek = 0;
        }
        LocalDate start = (signed ? today() : today().minusDays(1)).minusDays(doneInWeek - 1L);
        if (doneInWeek == 0) {
            start = today();
        }
        List<Map<String, Object>> days = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < len; i++) {
            LocalDate d = start.plusDays(i);
            int coin = signReward(i + 1);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", i + 1);
            info.put("days", i + 1);
            info.put("coin", coin);
            info.put("hasSignUp", signDays.contains(d));
            info.put("today", d.equals(today()));
            info.put("extCoin", 0);
            days.add(info);
            total += coin;
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("signUps", days);
        s.put("finishNum", doneInWeek);
        s.put("maxNum", len);
        s.put("totalCoin", total);
        s.put("signUpTask", tasks.containsKey(SIGN_UP_CODE) ? withProgress(tasks.get(SIGN_UP_CODE)) : null);
        s.put("background", "");
        return s;
    }

    // ---- tasks ----

    /** A task as the app reads it (UserTask); dailyCountLimit is the times a day it pays (0: no limit). */
    public static Map<String, Object> task(int id, String code, String name, String description, int coin,
                                           int dailyCountLimit) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", id);
        t.put("code", code);
        t.put("name", name);
        t.put("description", description);
        t.put("coin", coin);
        t.put("dailyCountLimit", dailyCountLimit);
        t.put("type", 1);
        t.put("channel", 0);
        t.put("mode", 0);
        t.put("icon", "");
        t.put("image", "");
        t.put("smallImage", "");
        t.put("url", "");
        t.put("buttonName", "去完成");
        t.put("rank", id);
        List<Map<String, Object>> events = new ArrayList<>();
        Map<String, Object> ev = new LinkedHashMap<>();
        ev.put("eventId", String.valueOf(id));
        ev.put("score", 0);
        ev.put("coin", coin);
        events.add(ev);
        t.put("events", events);
        t.put("extShow", "+" + coin);
        return t;
    }

    /** Sets how the app routes a tap on the task (ClickHelper: channel, then mode). */
    private static Map<String, Object> routed(Map<String, Object> t, int channel, int mode) {
        t.put("channel", channel);
        t.put("mode", mode);
        return t;
    }

    /** Adds or replaces a task (by its code). */
    public synchronized void addTask(Map<String, Object> task) {
        tasks.put(String.valueOf(task.get("code")), new LinkedHashMap<>(task));
    }

    public synchronized void removeTask(String code) {
        tasks.remove(code);
    }

    public synchronized Map<String, Object> task(String code) {
        Map<String, Object> t = tasks.get(code);
        return t == null ? null : withProgress(t);
    }

    /** The tasks, each with how often it was done today (finshNum). */
    public synchronized List<Map<String, Object>> tasks() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : tasks.values()) {
            list.add(withProgress(t));
        }
        return list;
    }

    /** How often a task was done today. */
    public synchronized int doneToday(String code) {
        Map<String, Integer> m = done.get(today());
        Integer n = m == null ? null : m.get(code);
        return n == null ? 0 : n;
    }

    /** True when a task pays no more today (sign-in: signed today; others: the daily limit reached). */
    public synchronized boolean doneForToday(String code) {
        if (SIGN_UP_CODE.equals(code)) {
            return signedToday();
        }
        Map<String, Object> t = tasks.containsKey(code) ? tasks.get(code) : appTasks.get(code);
        int max = t == null ? 0 : limit(t);
        return max > 0 && doneToday(code) >= max;
    }

    private static int limit(Map<String, Object> t) {
        Object o = t.get("dailyCountLimit");
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    private Map<String, Object> withProgress(Map<String, Object> t) {
        Map<String, Object> c = new LinkedHashMap<>(t);
        c.put("finshNum", doneToday(String.valueOf(t.get("code"))));
        return c;
    }

    private Map<String, Object> taskByEvent(String eventIdOrCode) {
        if (eventIdOrCode == null) {
            return null;
        }
        if (tasks.containsKey(eventIdOrCode)) {
            return tasks.get(eventIdOrCode);
        }
        if (eventIdOrCode.equals(stringConfig(CONFIG, "signUpEventId"))) {
            return tasks.get(SIGN_UP_CODE);
        }
        for (Map<String, Object> t : tasks.values()) {
            Object events = t.get("events");
            if (events instanceof List) {
                for (Object e : (List<?>) events) {
                    if (e instanceof Map && eventIdOrCode.equals(String.valueOf(((Map<?, ?>) e).get("eventId")))) {
                        return t;
                    }
                }
            }
        }
        Object apps = sectionRaw(CONFIG).get("appRecommendList");
        if (apps instanceof List) {
            for (Object o : (List<?>) apps) {
                Map<?, ?> app = o instanceof Map ? (Map<?, ?>) o : null;
                if (app != null && eventIdOrCode.equals(String.valueOf(app.get("eventId")))) {
                    // Installing a recommended app pays its coin, once a day (a download task of its own).
                    String code = "APP_" + app.get("apkPackage");
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("code", code);
                    t.put("name", "下载" + app.get("appName"));
                    t.put("coin", app.get("coin"));
                    t.put("dailyCountLimit", 1);
                    return appTasks.computeIfAbsent(code, k -> t);
                }
            }
        }
        return null;
    }

    private String taskName(String code) {
        Map<String, Object> t = tasks.containsKey(code) ? tasks.get(code) : appTasks.get(code);
        return t == null ? code : String.valueOf(t.get("name"));
    }

    /**
     * Counts the task done today, or refuses: when today's coins reached config dailyCoinLimit;
     * sign-in once a day, others up to dailyCountLimit a day.
     */
    private Result markDone(Map<String, Object> t) {
        String code = String.valueOf(t.get("code"));
        int coin = ((Number) t.get("coin")).intValue();
        int cap = intConfig(CONFIG, "dailyCoinLimit");
        if (cap > 0 && coinToday() >= cap) {
            return new Result(COIN_CAP, "今日金币获取已达上限", null);
        }
        if (SIGN_UP_CODE.equals(code)) {
            if (signedToday()) {
                return new Result(ALREADY_SIGNED, "今天已经签到过了", null);
            }
            signDays.add(today());
            coin = signReward(signRun());
        } else if (TYPING_CODE.equals(code)) {
            if (doneForToday(code)) {
                return new Result(TYPING_LIMIT, "今日打字金币已达上限", null);
            }
        } else {
            if (doneForToday(code)) {
                return new Result(TASK_LIMIT, "今日任务次数已用完", null);
            }
            if (TIME_REWARD_CODE.equals(code)) {
                if (timeRewardWaitMs() > 0) {
                    return new Result(NOT_YET, "时段奖励还未到时间", null);
                }
                lastTimeReward = now();
            }
        }
        done.computeIfAbsent(today(), k -> new HashMap<>()).merge(code, 1, Integer::sum);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("coin", coin);
        return new Result(OK, "success", d);
    }

    // ---- withdrawals ----

    /** Smallest withdrawal option in coins (config withdrawAmounts); 0 when there is none. */
    public synchronized long minWithdrawCoin() {
        long min = Long.MAX_VALUE;
        for (Map<String, Object> a : withdrawAmounts()) {
            min = Math.min(min, coinsFor(new BigDecimal(String.valueOf(a.get("amount")))));
        }
        return min == Long.MAX_VALUE ? 0 : min;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> withdrawAmounts() {
        Object o = sectionRaw(CONFIG).get("withdrawAmounts");
        return o instanceof List ? (List<Map<String, Object>>) o : Collections.emptyList();
    }

    /**
     * A withdrawal (POST /withdraw): withdrawId picks an option of config withdrawAmounts; its
     * amount in coins leaves the balance, or the withdrawal is refused when above the balance.
     */
    public synchronized Result withdraw(String withdrawId, String type) {
        Map<String, Object> option = null;
        for (Map<String, Object> a : withdrawAmounts()) {
            if (String.valueOf(a.get("id")).equals(withdrawId)) {
                option = a;
            }
        }
        if (option == null) {
            return new Result(BAD_PARAM, "提现金额不存在", null);
        }
        BigDecimal amount = new BigDecimal(String.valueOf(option.get("amount")));
        long coins = coinsFor(amount);
        if (coins > balance) {
            return new Result(COIN_NOT_ENOUGH, "金币余额不足", null);
        }
        addCoins(-coins, "提现");
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("id", withdrawals.size() + 1);
        w.put("withdrawId", withdrawId);
        w.put("amount", amount.toPlainString());
        w.put("coin", coins);
        w.put("type", type == null ? "" : type);
        w.put("status", 0);
        w.put("statusDesc", "审核中");
        w.put("createTime", System.currentTimeMillis());
        withdrawals.add(w);
        Map<String, Object> d = new LinkedHashMap<>(w);
        d.put("balance", balance);
        return new Result(OK, "success", d);
    }

    /**
     * The wallet page (GET /withdrawCoupon/info; CarryCashData): coin balance, its cash worth, the
     * bound accounts and the coin withdrawal tiers (config withdrawAmounts). No coupon withdrawal
     * is offered, so withdrawCouponConfig is left out.
     */
    public synchronized Map<String, Object> carryCashInfo() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("balance", balance);
        d.put("cashBalance", cash(balance).doubleValue());
        d.put("qqWithdrawShown", 0);
        d.put("binds", new ArrayList<>());
        d.put("normalWithdrawAmountList", copy(withdrawAmounts()));
        return d;
    }

    /** The withdrawals, newest first. */
    public synchronized List<Map<String, Object>> withdrawals() {
        List<Map<String, Object>> l = copy(withdrawals);
        Collections.reverse(l);
        return l;
    }

    // ---- notices, banners, pop configs, keyboard reports ----

    /** Adds an unread notice; returns its id. */
    public synchronized int addNotice(String title, String content) {
        Map<String, Object> n = new LinkedHashMap<>();
        int id = notices.size() + 1;
        n.put("id", id);
        n.put("title", title);
        n.put("content", content);
        n.put("read", false);
        n.put("createTime", System.currentTimeMillis());
        notices.add(n);
        return id;
    }

    public synchronized int unreadNotices() {
        int n = 0;
        for (Map<String, Object> m : notices) {
            if (!Boolean.TRUE.equals(m.get("read"))) {
                n++;
            }
        }
        return n;
    }

    /** Marks one notice read (id), or all (id null); returns how many notices that id names. */
    public synchronized int readNotice(Integer id) {
        int n = 0;
        for (Map<String, Object> m : notices) {
            if (id == null || id.equals(m.get("id"))) {
                m.put("read", true);
                n++;
            }
        }
        return n;
    }

    public synchronized List<Map<String, Object>> notices() {
        return copy(notices);
    }

    /** Adds a banner of the Me page (BannerData: id, type, title, subTitle, cover, tasks). */
    public synchronized void addBanner(Map<String, Object> banner) {
        banners.add(new LinkedHashMap<>(banner));
    }

    public synchronized List<Map<String, Object>> banners() {
        return copy(banners);
    }

    /** Adds a home pop config (an entry of /popupconfig/list). */
    public synchronized void addPopConfig(Map<String, Object> pop) {
        popConfigs.add(new LinkedHashMap<>(pop));
    }

    public synchronized List<Map<String, Object>> popConfigs() {
        return copy(popConfigs);
    }

    /** Adds a typing coin pop config (KeyboardPopConfig: activeCode, configList); none by default. */
    public synchronized void addKeyboardPopConfig(Map<String, Object> pop) {
        keyboardPopConfigs.add(new LinkedHashMap<>(pop));
    }

    public synchronized List<Map<String, Object>> keyboardPopConfigs() {
        return copy(keyboardPopConfigs);
    }

    /** Records a keyboard status report (POST /deviceInputBind/report). */
    public synchronized void reportKeyboard(Map<String, Object> params) {
        keyboardReports.putAll(params);
    }

    public synchronized Map<String, Object> keyboardReports() {
        return new LinkedHashMap<>(keyboardReports);
    }

    // ---- reports and lists the app sends or reads as they are ----

    /** Records what the app reported (keyboard status, ad shows, activations...), by path. */
    public synchronized void record(String what, Map<String, Object> params) {
        records.computeIfAbsent(what, k -> new ArrayList<>()).add(new LinkedHashMap<>(params));
    }

    /** What the app reported on a path, oldest first. */
    public synchronized List<Map<String, Object>> records(String what) {
        List<Map<String, Object>> l = records.get(what);
        return l == null ? new ArrayList<>() : copy(l);
    }

    /** Adds an open-screen ad (AdBean.data item: imageUrl, ...); none by default. */
    public synchronized void addOpenScreenAd(Map<String, Object> ad) {
        openScreenAds.add(new LinkedHashMap<>(ad));
    }

    public synchronized List<Map<String, Object>> openScreenAds() {
        return copy(openScreenAds);
    }

    /** Sets the ad channels of an ad position (AdConfig: code, configList of AdChannelBean). */
    public synchronized void setAdPosition(String code, List<Map<String, Object>> channels) {
        adPositions.put(code, new ArrayList<>(channels));
    }

    /** The ad config of one position: its channels, none when unset. */
    public synchronized Map<String, Object> adPosition(String code) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("code", code);
        List<Map<String, Object>> l = adPositions.get(code);
        c.put("configList", l == null ? new ArrayList<>() : copy(l));
        return c;
    }

    public synchronized List<Map<String, Object>> adPositions() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (String code : adPositions.keySet()) {
            l.add(adPosition(code));
        }
        return l;
    }

    // ---- the entertainment tab, emotion albums, watermark ----

    /** Adds a game of the game SDK to the entertainment tab (csjGameList: gameId); none by default. */
    public synchronized void addGame(String gameId) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("gameId", gameId);
        games.add(g);
    }

    /** Adds a banner of the entertainment tab (BannerData); none by default. */
    public synchronized void addGameBanner(Map<String, Object> banner) {
        gameBanners.add(new LinkedHashMap<>(banner));
    }

    /** The entertainment tab's data (GameInfoData: bannerList, csjGameList, novelList). */
    public synchronized Map<String, Object> gameTab() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("bannerList", copy(gameBanners));
        d.put("csjGameList", copy(games));
        d.put("novelList", new ArrayList<>());
        return d;
    }

    /** Adds a recommended emotion album (albumId, albumName). */
    public synchronized void addAlbum(long albumId, String albumName) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("albumId", albumId);
        a.put("albumName", albumName);
        albums.add(a);
    }

    public synchronized List<Map<String, Object>> albums() {
        return copy(albums);
    }

    /** The user collects an album (POST /favorite/user/albums/like); an unknown id is refused. */
    public synchronized Result likeAlbum(long albumId) {
        for (Map<String, Object> a : albums) {
            if (((Number) a.get("albumId")).longValue() == albumId) {
                likedAlbums.add(albumId);
                return new Result(OK, "success", null);
            }
        }
        return new Result(BAD_PARAM, "专辑不存在", null);
    }

    public synchronized List<Long> likedAlbums() {
        return new ArrayList<>(likedAlbums);
    }

    /** Sets the user's watermark in use (WatermarkData fields), or none (null, the default). */
    public synchronized void setWatermark(Map<String, Object> watermark) {
        this.watermark = watermark == null ? null : new LinkedHashMap<>(watermark);
    }

    public synchronized Map<String, Object> watermark() {
        return watermark == null ? null : new LinkedHashMap<>(watermark);
    }

    // ---- the keyboard ----

    /** The server's clock in ms: the real time unless a test set one (red packet, time reward). */
    public synchronized long now() {
        return now != null ? now : System.currentTimeMillis();
    }

    /** Sets the server's clock in ms (null goes back to the real time). */
    public synchronized void setNow(Long millis) {
        now = millis;
    }

    private static Map<String, Object> withEvent(Map<String, Object> task, String eventId) {
        List<Map<String, Object>> events = new ArrayList<>();
        Map<String, Object> ev = new LinkedHashMap<>();
        ev.put("eventId", eventId);
        ev.put("score", 0);
        ev.put("coin", task.get("coin"));
        events.add(ev);
        task.put("events", events);
        return task;
    }

    private void count(String code) {
        done.computeIfAbsent(today(), k -> new HashMap<>()).merge(code, 1, Integer::sum);
    }

    private String newTicket(String code, String title, long coin, int doubleNum) {
        String ticket = newToken();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("code", code);
        p.put("title", title);
        p.put("coin", coin);
        p.put("doubleNum", doubleNum);
        p.put("doubled", false);
        p.put("confirmed", true);
        p.put("seq", ++ticketSeq);
        tickets.put(ticket, p);
        return ticket;
    }

    /**
     * Typing coins claimed today (the gold-coin strip: POST /coin/add with config keyboardEventId,
     * then /coin/confirm).
     */
    public synchronized int typingClaimsToday() {
        return doneToday(TYPING_CODE);
    }

    /** Sets the coins of one typing claim and how many claims pay a day. */
    public synchronized void setTypingReward(int coin, int dailyLimit) {
        Map<String, Object> t = tasks.get(TYPING_CODE);
        t.put("coin", coin);
        t.put("dailyCountLimit", dailyLimit);
        t.put("extShow", "+" + coin);
        withEvent(t, TYPING_EVENT_ID);
    }

    /** Sets the daily keyboard task: maxNum typing claims a day earn prize coins, claimed once a day. */
    public synchronized void setKeyboardDailyTask(int id, int maxNum, int prize) {
        dailyTaskId = id;
        dailyTaskMax = maxNum;
        dailyTaskPrize = prize;
    }

    /** True when today's keyboard task prize was claimed. */
    public synchronized boolean keyboardDailyTaskReceived() {
        return dailyTaskReceived.contains(today());
    }

    /**
     * The keyboard strip's task (POST /keyboard/guide/config4JS; KeyboardTask: taskId, taskCode,
     * title, coin, tagType 1 when it can be claimed, dailyVO). Until today's daily task is claimed
     * it is that task (dailyVO: id, title, finishNum typing claims today, maxNum, prize, status 1
     * doing / 2 to claim / 3 claimed). Then, when the app offers super coin mode
     * (superCoinModelHiddenFlag "0") and the mode is off, the super coin mode task; else the first
     * task with coins that still pays today; else none (null).
     */
    public synchronized Map<String, Object> keyboardTask(boolean offerSuperCoin) {
        if (!keyboardDailyTaskReceived()) {
            int finish = typingClaimsToday();
            int status = finish >= dailyTaskMax ? 2 : 1;
            Map<String, Object> vo = new LinkedHashMap<>();
            vo.put("id", dailyTaskId);
            vo.put("title", "打字领金币" + dailyTaskMax + "次");
            vo.put("finishNum", finish);
            vo.put("maxNum", dailyTaskMax);
            vo.put("prize", dailyTaskPrize);
            vo.put("status", status);
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("taskId", dailyTaskId);
            t.put("taskCode", "K_DAILY_" + dailyTaskId);
            t.put("title", vo.get("title"));
            t.put("coin", dailyTaskPrize);
            t.put("tagType", status == 2 ? 1 : 0);
            t.put("url", "");
            t.put("dailyVO", vo);
            return t;
        }
        if (offerSuperCoin && intConfig(SUPER_COIN_CONFIG, "superCoinModelSwitch") == 0) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("taskId", Integer.parseInt(SUPER_COIN_TASK_CODE));
            t.put("taskCode", SUPER_COIN_TASK_CODE);
            t.put("title", "开启超级金币模式");
            t.put("coin", 0);
            t.put("tagType", 0);
            t.put("url", "");
            t.put("dailyVO", null);
            return t;
        }
        for (Map<String, Object> task : tasks.values()) {
            String code = String.valueOf(task.get("code"));
            int coin = ((Number) task.get("coin")).intValue();
            if (coin <= 0 || TYPING_CODE.equals(code) || TIME_REWARD_CODE.equals(code) || doneForToday(code)) {
                continue;
            }
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("taskId", task.get("id"));
            t.put("taskCode", code);
            t.put("title", task.get("name"));
            t.put("coin", coin);
            t.put("tagType", 0);
            t.put("url", task.get("url"));
            t.put("dailyVO", null);
            return t;
        }
        return null;
    }

    /**
     * Claims today's keyboard task prize (POST /task/daily/add, dailyId): once a day, only when
     * today's typing claims reached maxNum. Answers ConfirmDoubleData (coin, balance).
     */
    public synchronized Result receiveKeyboardDailyTask(long dailyId) {
        if (dailyId != dailyTaskId) {
            return new Result(BAD_PARAM, "任务不存在", null);
        }
        if (keyboardDailyTaskReceived()) {
            return new Result(TASK_LIMIT, "今日任务奖励已领取", null);
        }
        if (typingClaimsToday() < dailyTaskMax) {
            return new Result(NOT_YET, "任务还未完成", null);
        }
        dailyTaskReceived.add(today());
        addCoins(dailyTaskPrize, "键盘每日任务");
        return coinResult(dailyTaskPrize);
    }

    /** Adds a daily pack (Pack: id, termLimit tasks to finish today, prize coins). */
    public synchronized void addPack(int id, int termLimit, int prize) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", id);
        p.put("termLimit", termLimit);
        p.put("prize", prize);
        packs.add(p);
    }

    /** Tasks that pay no more today (done as often as they pay). */
    public synchronized int tasksFullToday() {
        int n = 0;
        for (Map<String, Object> t : tasks.values()) {
            String code = String.valueOf(t.get("code"));
            if (!GAME_TAB_CODE.equals(code) && doneForToday(code)) {
                n++;
            }
        }
        return n;
    }

    /** The daily packs as HomeData.daily.packs (normalStatus 1: reachable; openStatus 1: opened today). */
    public synchronized List<Map<String, Object>> packs() {
        List<Map<String, Object>> l = new ArrayList<>();
        LinkedHashSet<Integer> opened = packsOpened.get(today());
        int full = tasksFullToday();
        for (Map<String, Object> p : packs) {
            Map<String, Object> c = new LinkedHashMap<>(p);
            boolean open = opened != null && opened.contains(((Number) p.get("id")).intValue());
            c.put("openPackage", open);
            c.put("openStatus", open ? 1 : 0);
            c.put("normalStatus", full >= ((Number) p.get("termLimit")).intValue() ? 1 : 0);
            l.add(c);
        }
        return l;
    }

    /** Opens a daily pack (POST /task/daily/package, packageId): once a day, when enough tasks are full. */
    public synchronized Result openPack(long packageId) {
        for (Map<String, Object> p : packs) {
            if (((Number) p.get("id")).longValue() != packageId) {
                continue;
            }
            LinkedHashSet<Integer> opened = packsOpened.computeIfAbsent(today(), k -> new LinkedHashSet<>());
            if (opened.contains((int) packageId)) {
                return new Result(TASK_LIMIT, "今日礼包已领取", null);
            }
            if (tasksFullToday() < ((Number) p.get("termLimit")).intValue()) {
                return new Result(NOT_YET, "完成更多任务才能领取", null);
            }
            opened.add((int) packageId);
            int prize = ((Number) p.get("prize")).intValue();
            addCoins(prize, "每日礼包");
            return coinResult(prize);
        }
        return new Result(BAD_PARAM, "礼包不存在", null);
    }

    /** Gold boxes opened today (config /config/word/box boxCnt a day). */
    public synchronized int goldBoxesToday() {
        return doneToday(GOLD_BOX_CODE);
    }

    /**
     * Opens a gold box (GET /coin/box/add): up to boxCnt a day, boxCoin coins each, paid at once;
     * the ticket doubles it once (GET /coin/box/double). GoldBoxData: coin (a string), ticket.
     */
    public synchronized Result openGoldBox() {
        int max = goldBoxLimit();
        if (goldBoxesToday() >= max) {
            return new Result(TASK_LIMIT, "今日宝箱已开完", null);
        }
        int coin = intConfig(GOLD_BOX_CONFIG, "boxCoin");
        count(GOLD_BOX_CODE);
        addCoins(coin, "打字宝箱");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("coin", String.valueOf(coin));
        d.put("ticket", newTicket(GOLD_BOX_CODE, "打字宝箱", coin, 2));
        d.put("balance", balance);
        d.put("boxNum", goldBoxesToday());
        d.put("boxCnt", max);
        return new Result(OK, "success", d);
    }

    /** Doubles a gold box once (GET /coin/box/double, ticket): its coins again. */
    public synchronized Result doubleGoldBox(String ticket) {
        Map<String, Object> p = ticket == null ? null : tickets.get(ticket);
        if (p == null || !GOLD_BOX_CODE.equals(p.get("code")) || Boolean.TRUE.equals(p.get("doubled"))) {
            return new Result(TICKET_INVALID, "已翻倍或凭证无效", null);
        }
        p.put("doubled", true);
        long coin = ((Number) p.get("coin")).longValue();
        addCoins(coin, "打字宝箱翻倍");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("coin", String.valueOf(coin));
        d.put("ticket", ticket);
        d.put("balance", balance);
        return new Result(OK, "success", d);
    }

    /**
     * Sets the gold box (/config/word/box: boxCnt, boxCoin, and conf {open, limit, freqCoin,
     * freqBox} as strings, which GoldCoinContainer reads: after freqCoin coin claims the strip
     * offers freqBox boxes while open is "1"); limit boxes a day, coin coins each.
     */
    public synchronized void setGoldBox(boolean open, int limit, int freqCoin, int freqBox, int coin) {
        Map<String, Object> conf = new LinkedHashMap<>();
        conf.put("open", open ? "1" : "0");
        conf.put("limit", String.valueOf(limit));
        conf.put("freqCoin", String.valueOf(freqCoin));
        conf.put("freqBox", String.valueOf(freqBox));
        setConfig(GOLD_BOX_CONFIG, "conf", conf);
        setConfig(GOLD_BOX_CONFIG, "boxCnt", String.valueOf(limit));
        setConfig(GOLD_BOX_CONFIG, "boxCoin", coin);
    }

    /** Boxes a day: conf.limit, else boxCnt; none while conf.open is "0". */
    private int goldBoxLimit() {
        Object conf = sectionRaw(GOLD_BOX_CONFIG).get("conf");
        if (conf instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) conf;
            if ("0".equals(String.valueOf(m.get("open")))) {
                return 0;
            }
            if (m.get("limit") != null) {
                return parseInt(String.valueOf(m.get("limit")));
            }
        }
        return parseInt(stringConfig(GOLD_BOX_CONFIG, "boxCnt"));
    }

    /** Adds a speed card of the user (CardData: id, cardName, cardType, num, icon); none by default. */
    public synchronized void addCard(int id, String cardName, int cardType, int num, String icon) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("cardName", cardName);
        c.put("cardType", cardType);
        c.put("num", num);
        c.put("icon", icon == null ? "" : icon);
        cards.add(c);
    }

    /** The user's cards (GET /card/queryCardList): those with num above 0. */
    public synchronized List<Map<String, Object>> cards() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : cards) {
            if (((Number) c.get("num")).intValue() > 0) {
                l.add(new LinkedHashMap<>(c));
            }
        }
        return l;
    }

    /** Days an account cancellation waits before it is carried out. */
    private static final long CANCEL_WAIT_MS = 7L * 24 * 3600 * 1000;

    /** Applies for the account's cancellation (POST /cancellation/apply): it waits 7 days. */
    public synchronized Result applyCancellation() {
        if (cancelApplied != 0) {
            return new Result(BAD_PARAM, "已申请注销", null);
        }
        cancelApplied = now();
        return new Result(OK, "success", cancellationStatus());
    }

    /** Takes the cancellation back (POST /cancellation/rollback). */
    public synchronized Result rollbackCancellation() {
        if (cancelApplied == 0) {
            return new Result(BAD_PARAM, "没有注销申请", null);
        }
        cancelApplied = 0;
        return new Result(OK, "success", cancellationStatus());
    }

    /** The cancellation (GET /cancellation/status): status 1 while one waits, countDown seconds left. */
    public synchronized Map<String, Object> cancellationStatus() {
        Map<String, Object> d = new LinkedHashMap<>();
        long left = cancelApplied == 0 ? 0 : Math.max(0, cancelApplied + CANCEL_WAIT_MS - now());
        d.put("status", cancelApplied == 0 ? 0 : 1);
        d.put("countDown", left / 1000);
        return d;
    }

    /** Sets the keyboard red packet: coins, double multiple, seconds between packets, packets a day. */
    public synchronized void setRedPacket(int coin, int doubleNum, long intervalSeconds, int dailyMax) {
        redPacketCoin = coin;
        redPacketDoubleNum = doubleNum;
        redPacketIntervalMs = intervalSeconds * 1000L;
        redPacketDailyMax = dailyMax;
    }

    private long redPacketWaitMs() {
        if (lastRedPacket == 0) {
            return 0;
        }
        return Math.max(0, lastRedPacket + redPacketIntervalMs - now());
    }

    /**
     * The toolbar's red packet (POST /keyboard/redPacket/config; PackageReceiveBean):
     * receiveStatus 1 when one can be opened now (the interval passed and packets left today),
     * countDown seconds to the next one, doubleNum, coin, receiveNum, maxNum.
     */
    public synchronized Map<String, Object> redPacket() {
        int got = doneToday(RED_PACKET_CODE);
        long wait = redPacketWaitMs();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("receiveStatus", got < redPacketDailyMax && wait == 0 ? 1 : 0);
        d.put("countDown", (wait + 999) / 1000);
        d.put("doubleNum", redPacketDoubleNum);
        d.put("coin", redPacketCoin);
        d.put("balance", balance);
        d.put("receiveNum", got);
        d.put("maxNum", redPacketDailyMax);
        return d;
    }

    /**
     * Opens the red packet (POST /keyboard/redPacket/receive): refused past the day's packets;
     * before its time receiveResult is 0 and nothing is paid; else its coins are paid,
     * receiveResult 1, and the ticket doubles it once (POST /keyboard/redPacket/double).
     */
    public synchronized Result receiveRedPacket() {
        int got = doneToday(RED_PACKET_CODE);
        if (got >= redPacketDailyMax) {
            return new Result(TASK_LIMIT, "今日红包已领完", null);
        }
        Map<String, Object> d = redPacket();
        if (redPacketWaitMs() > 0) {
            d.put("receiveResult", 0);
            d.put("coin", 0);
            d.put("ticket", "");
            return new Result(OK, "success", d);
        }
        count(RED_PACKET_CODE);
        lastRedPacket = now();
        addCoins(redPacketCoin, "键盘红包");
        d = redPacket();
        d.put("receiveResult", 1);
        d.put("coin", redPacketCoin);
        d.put("ticket", newTicket(RED_PACKET_CODE, "键盘红包", redPacketCoin, redPacketDoubleNum));
        return new Result(OK, "success", d);
    }

    /**
     * Doubles an opened red packet once (POST /keyboard/redPacket/double, ticket): in all it pays
     * coin x doubleNum, so coin x (doubleNum - 1) more now. PackageDoubleBean: coin, doubleNum, balance.
     */
    public synchronized Result doubleRedPacket(String ticket) {
        Map<String, Object> p = ticket == null ? null : tickets.get(ticket);
        if (p == null || !RED_PACKET_CODE.equals(p.get("code")) || Boolean.TRUE.equals(p.get("doubled"))) {
            return new Result(TICKET_INVALID, "已翻倍或凭证无效", null);
        }
        p.put("doubled", true);
        long coin = ((Number) p.get("coin")).longValue();
        int times = ((Number) p.get("doubleNum")).intValue();
        addCoins(coin * Math.max(0, times - 1), "键盘红包翻倍");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("coin", coin);
        d.put("doubleNum", times);
        d.put("balance", balance);
        return new Result(OK, "success", d);
    }

    /** Sets the time between two time rewards. */
    public synchronized void setTimeRewardInterval(long seconds) {
        timeRewardIntervalMs = seconds * 1000L;
    }

    private long timeRewardWaitMs() {
        if (lastTimeReward == 0) {
            return 0;
        }
        return Math.max(0, lastTimeReward + timeRewardIntervalMs - now());
    }

    /**
     * The keyboard's time reward (POST /keyboard/timeReward): status 1 when it can be claimed now
     * (through /coin/add with eventId, then /coin/confirm), coin, countDown seconds, receiveNum,
     * maxNum, lastGotTime.
     */
    public synchronized Map<String, Object> timeReward() {
        Map<String, Object> t = tasks.get(TIME_REWARD_CODE);
        long wait = timeRewardWaitMs();
        boolean can = t != null && !doneForToday(TIME_REWARD_CODE) && wait == 0;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", can ? 1 : 0);
        d.put("canReceive", can);
        d.put("eventId", Integer.parseInt(TIME_REWARD_EVENT_ID));
        d.put("coin", t == null ? 0 : t.get("coin"));
        d.put("countDown", (wait + 999) / 1000);
        d.put("receiveNum", doneToday(TIME_REWARD_CODE));
        d.put("maxNum", t == null ? 0 : limit(t));
        d.put("lastGotTime", lastTimeReward);
        return d;
    }

    /**
     * Adds a keyboard side activity (none by default: the float ball shows none) (KbvSideInfo: timeId, name, type 1 game / 2 red packet,
     * countDown seconds, url; /side/coin pays coin up to dailyMax times a day).
     */
    public synchronized void addSideActivity(int timeId, String name, int type, int countDown, String url,
                                             int coin, int dailyMax) {
        sideActivities.removeIf(a -> ((Number) a.get("timeId")).intValue() == timeId);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("timeId", timeId);
        a.put("name", name);
        a.put("type", type);
        a.put("countDown", countDown);
        a.put("url", url == null ? "" : url);
        a.put("coin", coin);
        a.put("dailyMax", dailyMax);
        sideActivities.add(a);
    }

    public synchronized void clearSideActivities() {
        sideActivities.clear();
    }

    /** The side activities shown in an env (GET /side/info): those still paying today (KbvSideInfo list). */
    public synchronized List<Map<String, Object>> sideInfo(int env) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> a : sideActivities) {
            int id = ((Number) a.get("timeId")).intValue();
            if (doneToday(SIDE_CODE + id) >= ((Number) a.get("dailyMax")).intValue()) {
                continue;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("timeId", id);
            d.put("name", a.get("name"));
            d.put("env", env);
            d.put("type", a.get("type"));
            d.put("countDown", a.get("countDown"));
            d.put("url", a.get("url"));
            d.put("cashBalance", cash(balance).doubleValue());
            l.add(d);
        }
        return l;
    }

    /** The coins of a side activity (POST /side/coin, id): up to its dailyMax a day. */
    public synchronized Result sideCoin(String timeId) {
        for (Map<String, Object> a : sideActivities) {
            int id = ((Number) a.get("timeId")).intValue();
            if (!String.valueOf(id).equals(timeId)) {
                continue;
            }
            if (doneToday(SIDE_CODE + id) >= ((Number) a.get("dailyMax")).intValue()) {
                return new Result(TASK_LIMIT, "今日活动次数已用完", null);
            }
            count(SIDE_CODE + id);
            int coin = ((Number) a.get("coin")).intValue();
            addCoins(coin, String.valueOf(a.get("name")));
            return coinResult(coin);
        }
        return new Result(BAD_PARAM, "活动不存在", null);
    }

    /** Counts a keyboard statistic (side opens, coin pop shows/clicks...) by name. */
    public synchronized void countKeyboardStat(String name) {
        keyboardStats.merge(name, 1, Integer::sum);
    }

    public synchronized Map<String, Integer> keyboardStats() {
        return new LinkedHashMap<>(keyboardStats);
    }

    /** Records an emotion the user sent (POST /click/record); the newest goes first, once each. */
    public synchronized void recordUsedEmotion(long imgId, String type) {
        usedEmotions.removeIf(e -> ((Number) e.get("imgId")).longValue() == imgId);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("imgId", imgId);
        e.put("type", type == null ? "" : type);
        e.put("time", now());
        usedEmotions.add(0, e);
    }

    /** Ids of the emotions used, newest first. */
    public synchronized List<Long> usedEmotions() {
        List<Long> l = new ArrayList<>();
        for (Map<String, Object> e : usedEmotions) {
            l.add(((Number) e.get("imgId")).longValue());
        }
        return l;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- the typing tab ----

    /** Day counters of the typing tab's rewards (kept with the tasks' counters, by these codes). */
    static final String TYPING_ICON_CODE = "T_ICON_";
    static final String TYPING_BOX_CODE = "T_BOX";
    static final String TYPING_ROUND_CODE = "T_ROUND_";
    static final String TYPING_DOUBLE_CODE = "T_DOUBLE";
    static final String TYPING_BOX_AD_CODE = "T_BOX_AD";

    // The typing tab: the rounds of the progress (TurnTableConfig), the bubbles (BubbleIconConfig),
    // the highest typing count the app reported each day, the guide coins once.
    private final List<Map<String, Object>> typingRounds = new ArrayList<>();
    private final Map<LocalDate, Integer> typingCounts = new HashMap<>();
    private int guideCoin = 100;
    private boolean guideCoinReceived;
    private int typingBoxDailyMax = 3;
    private int typingBoxMinCoin = 20;
    private int typingBoxMaxCoin = 100;
    private int typingDoubleDailyMax = 5;

    /**
     * Sets a round of the typing progress (TurnTableConfig): typing startNum..endNum (inclusive)
     * of a day fills it, then its coins can be claimed once that day (/home/typing/receiveTurntableCoin).
     */
    public synchronized void setTypingRound(int roundNum, String title, int startNum, int endNum, int coin) {
        typingRounds.removeIf(r -> ((Number) r.get("roundNum")).intValue() == roundNum);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("roundNum", roundNum);
        r.put("title", title);
        r.put("startNum", startNum);
        r.put("endNum", endNum);
        r.put("coin", coin);
        r.put("speedUpNum", 0);
        typingRounds.add(r);
        typingRounds.sort((a, b) -> Integer.compare(((Number) a.get("roundNum")).intValue(),
                ((Number) b.get("roundNum")).intValue()));
    }

    public synchronized void clearTypingRounds() {
        typingRounds.clear();
    }

    /** Sets the guide coins (paid once, GET /home/typing/receiveGuideCoin). */
    public synchronized void setGuideCoin(int coin) {
        guideCoin = coin;
    }

    /** Sets the typing tab's boxes: dailyMax a day, minCoin..maxCoin each. */
    public synchronized void setTypingBox(int dailyMax, int minCoin, int maxCoin) {
        typingBoxDailyMax = dailyMax;
        typingBoxMinCoin = minCoin;
        typingBoxMaxCoin = Math.max(minCoin, maxCoin);
    }

    /** The highest typing count of today the app reported (typingNum), 0 when none. */
    public synchronized int typingCountToday() {
        Integer n = typingCounts.get(today());
        return n == null ? 0 : n;
    }

    /** Takes today's typing count the app reports; the count of a day never goes down. */
    public synchronized void reportTypingCount(long typingNum) {
        if (typingNum > 0) {
            typingCounts.merge(today(), (int) Math.min(Integer.MAX_VALUE, typingNum), Math::max);
        }
    }

    /** The round in progress: the first round not claimed today, or null when all are. */
    private Map<String, Object> currentTypingRound() {
        for (Map<String, Object> r : typingRounds) {
            if (doneToday(TYPING_ROUND_CODE + r.get("roundNum")) == 0) {
                return r;
            }
        }
        return null;
    }

    /**
     * The typing tab's page (GET /home/typing/info, typingNum; TypingPageResponse.Data): userInfo
     * (todayCoin, bqCollectionNum: memes the user sent), recommendList, bannerList, the rounds and
     * the round in progress (roundNum, left out when all are claimed), no extra reward.
     */
    public synchronized Map<String, Object> typingPage() {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("todayCoin", coinToday());
        user.put("bqCollectionNum", usedEmotions.size());
        Map<String, Object> cur = currentTypingRound();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userInfo", user);
        d.put("recommendList", new ArrayList<>());
        d.put("bannerList", copy(banners));
        d.put("turntableConfigList", copy(typingRounds));
        d.put("roundNum", cur == null ? null : cur.get("roundNum"));
        d.put("continueEarnDo", null);
        d.put("diversionArea", null);
        d.put("extraRewardCoin", 0);
        d.put("extraRewardStatus", 0);
        d.put("extraRewardConfig", new ArrayList<>());
        return d;
    }

    /**
     * The typing tab's bubbles (GET /home/typing/iconConfig; BubbleIconConfig): coin bubbles
     * (id 1), the red envelope (id 2), the box (id 3), no meme bubble, the rounds, the guide coins
     * (0 once received) and exchangedNum, today's typing count.
     */
    public synchronized Map<String, Object> typingIconConfig() {
        Map<String, Object> coin = new LinkedHashMap<>();
        coin.put("id", 1);
        coin.put("intervalNum", 50);
        coin.put("maxShowNum", 3);
        coin.put("minCoin", 5);
        coin.put("maxCoin", 20);
        coin.put("minTypingNum", 10);
        coin.put("maxTypingNum", 100);
        List<Map<String, Object>> coins = new ArrayList<>();
        coins.add(coin);
        Map<String, Object> red = new LinkedHashMap<>();
        red.put("id", 2);
        red.put("iconType", 2);
        red.put("firstShowTypingNum", 100);
        red.put("maxShowNum", 5);
        red.put("intervalNum", 200);
        red.put("minCoin", 10);
        red.put("maxCoin", 50);
        Map<String, Object> box = new LinkedHashMap<>();
        box.put("id", 3);
        box.put("iconType", 1);
        box.put("firstShowTypingNum", 300);
        box.put("intervalNum", 300);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("digitalCoinConfigList", coins);
        d.put("redEnvelopeConfig", red);
        d.put("bqConfig", null);
        d.put("turntableConfigList", copy(typingRounds));
        d.put("boxConfig", box);
        d.put("guideCoin", guideCoinReceived ? 0 : guideCoin);
        d.put("exchangedNum", typingCountToday());
        return d;
    }

    /**
     * Claims the round in progress (GET /home/typing/receiveTurntableCoin, typingNum): receiveResult
     * 1 and its coins paid when today's typing reached its endNum, 3 (not yet) before, 2 when every
     * round is claimed; currentRound is the round asked about.
     */
    public synchronized Result receiveTypingRound() {
        Map<String, Object> cur = currentTypingRound();
        Map<String, Object> d = new LinkedHashMap<>();
        if (cur == null) {
            d.put("coin", 0);
            d.put("receiveResult", 2);
            d.put("currentRound", typingRounds.isEmpty() ? null : new LinkedHashMap<>(typingRounds.get(typingRounds.size() - 1)));
            return new Result(OK, "success", d);
        }
        d.put("currentRound", new LinkedHashMap<>(cur));
        if (typingCountToday() < ((Number) cur.get("endNum")).intValue()) {
            d.put("coin", 0);
            d.put("receiveResult", 3);
            return new Result(OK, "success", d);
        }
        if (coinCapReached()) {
            return new Result(COIN_CAP, "今日金币获取已达上限", null);
        }
        int coin = ((Number) cur.get("coin")).intValue();
        count(TYPING_ROUND_CODE + cur.get("roundNum"));
        addCoins(coin, "打字红包第" + cur.get("roundNum") + "轮");
        d.put("coin", coin);
        d.put("receiveResult", 1);
        return new Result(OK, "success", d);
    }

    /** The guide coins (GET /home/typing/receiveGuideCoin): paid once; ReceiveGuideCoinResponse: coin. */
    public synchronized Result receiveGuideCoin() {
        if (guideCoinReceived) {
            return new Result(TASK_LIMIT, "引导金币已领取", null);
        }
        guideCoinReceived = true;
        addCoins(guideCoin, "打字引导奖励");
        return coinResult(guideCoin);
    }

    /**
     * A bubble's coins (POST /home/typing/receiveIconCoin, id, coinAmount): a coin bubble (id 1) pays
     * coinAmount kept within its minCoin..maxCoin, the red envelope (id 2) a random sum in its
     * range; each up to its maxShowNum a day. The ticket doubles it once (/home/typing/double).
     */
    public synchronized Result receiveIconCoin(long id, long coinAmount) {
        Map<String, Object> cfg = null;
        Map<String, Object> icons = typingIconConfig();
        for (Object o : (List<?>) icons.get("digitalCoinConfigList")) {
            if (((Number) ((Map<?, ?>) o).get("id")).longValue() == id) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) o;
                cfg = m;
            }
        }
        boolean red = false;
        @SuppressWarnings("unchecked")
        Map<String, Object> redCfg = (Map<String, Object>) icons.get("redEnvelopeConfig");
        if (cfg == null && redCfg != null && ((Number) redCfg.get("id")).longValue() == id) {
            cfg = redCfg;
            red = true;
        }
        if (cfg == null) {
            return new Result(BAD_PARAM, "气泡不存在", null);
        }
        String code = TYPING_ICON_CODE + id;
        if (doneToday(code) >= ((Number) cfg.get("maxShowNum")).intValue()) {
            return new Result(TASK_LIMIT, "今日气泡金币已领完", null);
        }
        if (coinCapReached()) {
            return new Result(COIN_CAP, "今日金币获取已达上限", null);
        }
        int min = ((Number) cfg.get("minCoin")).intValue();
        int max = ((Number) cfg.get("maxCoin")).intValue();
        long coin = red ? min + random.nextInt(Math.max(1, max - min + 1))
                : Math.max(min, Math.min(max, coinAmount));
        count(code);
        String title = red ? "打字红包" : "打字气泡金币";
        addCoins(coin, title);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("coin", coin);
        d.put("ticket", newTicket(TYPING_DOUBLE_CODE, title, coin, 2));
        d.put("balance", balance);
        return new Result(OK, "success", d);
    }

    /**
     * Opens a box (POST /home/typing/openBox): up to the day's boxes, a random sum each;
     * OpenBoxResponse: coin, exchangeNum (boxes opened today), adFlag (config typingBoxAdFlag),
     * ticket. Without adFlag the coins are paid at once and the ticket doubles them once; with it
     * nothing is paid yet and the ticket claims the box after its video (openBoxAfterAd).
     */
    public synchronized Result openTypingBox() {
        if (doneToday(TYPING_BOX_CODE) >= typingBoxDailyMax) {
            return new Result(TASK_LIMIT, "今日宝箱已开完", null);
        }
        if (coinCapReached()) {
            return new Result(COIN_CAP, "今日金币获取已达上限", null);
        }
        int coin = typingBoxMinCoin + random.nextInt(typingBoxMaxCoin - typingBoxMinCoin + 1);
        boolean adFlag = Boolean.TRUE.equals(config("typingBoxAdFlag"));
        count(TYPING_BOX_CODE);
        String ticket;
        if (adFlag) {
            ticket = newTicket(TYPING_BOX_AD_CODE, "打字宝箱", coin, 1);
            tickets.get(ticket).put("confirmed", false);
        } else {
            addCoins(coin, "打字宝箱");
            ticket = newTicket(TYPING_DOUBLE_CODE, "打字宝箱", coin, 2);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("coin", coin);
        d.put("exchangeNum", doneToday(TYPING_BOX_CODE));
        d.put("adFlag", adFlag);
        d.put("ticket", ticket);
        return new Result(OK, "success", d);
    }

    /**
     * Pays a box opened with adFlag once its video was watched (POST /home/typing/openBoxAfterAd,
     * ticket): that box's coins, once. OpenBoxData: coin, exchangeNum.
     */
    public synchronized Result openTypingBoxAfterAd(String ticket) {
        Map<String, Object> p = ticket == null ? null : tickets.get(ticket);
        if (p == null || !TYPING_BOX_AD_CODE.equals(p.get("code")) || Boolean.TRUE.equals(p.get("confirmed"))) {
            return new Result(TICKET_INVALID, "宝箱已领取或凭证无效", null);
        }
        p.put("confirmed", true);
        long coin = ((Number) p.get("coin")).longValue();
        addCoins(coin, "打字宝箱");
        Result r = coinResult(coin);
        r.data.put("exchangeNum", doneToday(TYPING_BOX_CODE));
        return r;
    }

    /**
     * Doubles a typing tab reward once (POST /home/typing/double, ticket; without one the newest
     * reward not yet doubled): its coins again, up to the day's doubles. CoinDoubleResponse.data is
     * the coins paid.
     */
    public synchronized Result doubleTypingCoin(String ticket) {
        Map<String, Object> p = null;
        if (ticket != null && !ticket.isEmpty()) {
            p = tickets.get(ticket);
        } else {
            for (Map<String, Object> t : tickets.values()) {
                if (TYPING_DOUBLE_CODE.equals(t.get("code")) && !Boolean.TRUE.equals(t.get("doubled"))) {
                    if (p == null || ((Number) t.get("seq")).longValue() > ((Number) p.get("seq")).longValue()) {
                        p = t;
                    }
                }
            }
        }
        if (p == null || !TYPING_DOUBLE_CODE.equals(p.get("code")) || Boolean.TRUE.equals(p.get("doubled"))) {
            return new Result(TICKET_INVALID, "已翻倍或凭证无效", null);
        }
        if (doneToday(TYPING_DOUBLE_CODE) >= typingDoubleDailyMax) {
            return new Result(TASK_LIMIT, "今日翻倍次数已用完", null);
        }
        p.put("doubled", true);
        count(TYPING_DOUBLE_CODE);
        long coin = ((Number) p.get("coin")).longValue();
        addCoins(coin, p.get("title") + "翻倍");
        return coinResult(coin);
    }

    /** True when today's coins reached config dailyCoinLimit. */
    private boolean coinCapReached() {
        int cap = intConfig(CONFIG, "dailyCoinLimit");
        return cap > 0 && coinToday() >= cap;
    }

    // ---- the entertainment tab (pastime) ----

    // Achievements (id, title, coin, kind: "sign" days signed in all, "coin" coins earned in all,
    // "visit" days the tab was visited; total), which ones were claimed, the days of visits, the
    // hang game's stored typing count and its settings.
    private final List<Map<String, Object>> achievements = new ArrayList<>();
    private final LinkedHashSet<String> achievementsClaimed = new LinkedHashSet<>();
    private final TreeSet<LocalDate> pastimeVisits = new TreeSet<>();
    private final Map<String, Object> hangGame = new LinkedHashMap<>();
    private long hangStore;

    /** Adds or replaces an achievement: kind "sign", "coin" or "visit", total to reach, coin paid once. */
    public synchronized void addAchievement(String id, String title, String kind, long total, int coin) {
        achievements.removeIf(a -> id.equals(a.get("id")));
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", id);
        a.put("title", title);
        a.put("kind", kind);
        a.put("total", total);
        a.put("coin", coin);
        achievements.add(a);
    }

    public synchronized void clearAchievements() {
        achievements.clear();
    }

    private long achievementProgress(String kind) {
        if ("sign".equals(kind)) {
            return signDays.size();
        }
        if ("coin".equals(kind)) {
            return coinTotal();
        }
        if ("visit".equals(kind)) {
            return pastimeVisits.size();
        }
        return 0;
    }

    /** "3" claimed, "2" reached and claimable, "1" in progress (AchievementBean.state). */
    private String achievementState(Map<String, Object> a) {
        if (achievementsClaimed.contains(String.valueOf(a.get("id")))) {
            return "3";
        }
        return achievementProgress(String.valueOf(a.get("kind"))) >= ((Number) a.get("total")).longValue() ? "2" : "1";
    }

    /** A visit of the entertainment tab (GET /pastime/visit): today counts as a visit day. */
    public synchronized void pastimeVisit() {
        pastimeVisits.add(today());
    }

    public synchronized List<LocalDate> pastimeVisits() {
        return new ArrayList<>(pastimeVisits);
    }

    /** The daily packs as the entertainment tab reads them (TaskRewardBean, all strings; status "2" claimable, "3" opened, "1" not yet), unopened first. */
    private List<Map<String, Object>> pastimePacks() {
        List<Map<String, Object>> open = new ArrayList<>();
        List<Map<String, Object>> opened = new ArrayList<>();
        for (Map<String, Object> p : packs()) {
            boolean isOpen = Boolean.TRUE.equals(p.get("openPackage"));
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("id", String.valueOf(p.get("id")));
            b.put("termLimit", String.valueOf(p.get("termLimit")));
            b.put("prize", String.valueOf(p.get("prize")));
            b.put("openPackage", isOpen);
            b.put("status", isOpen ? "3" : Integer.valueOf(1).equals(p.get("normalStatus")) ? "2" : "1");
            (isOpen ? opened : open).add(b);
        }
        open.addAll(opened);
        return open;
    }

    /**
     * The entertainment tab's tasks (GET /pastime/task; TaskData): pack (the daily packs, maxNum
     * and finishNum: tasks full today), daily (the tasks: title, total, finish, accomplish "1" when
     * full today, dailyType "1" its H5 page, task), achieve (AchievementBean list), all numbers as strings.
     */
    public synchronized Map<String, Object> pastimeTasks() {
        Map<String, Object> pack = new LinkedHashMap<>();
        List<Map<String, Object>> daily = new ArrayList<>();
        for (Map<String, Object> t : tasks.values()) {
            String code = String.valueOf(t.get("code"));
            if (GAME_TAB_CODE.equals(code) || ((Number) t.get("coin")).intValue() <= 0) {
                continue;
            }
            int max = limit(t);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("title", t.get("name"));
            b.put("total", String.valueOf(max));
            b.put("finish", String.valueOf(Math.min(doneToday(code), max > 0 ? max : Integer.MAX_VALUE)));
            b.put("accomplish", doneForToday(code) ? "1" : "0");
            b.put("dailyType", "1");
            b.put("measureType", "1");
            b.put("relateId", "");
            b.put("task", withProgress(t));
            daily.add(b);
        }
        pack.put("packs", pastimePacks());
        pack.put("maxNum", String.valueOf(daily.size()));
        pack.put("finishNum", String.valueOf(tasksFullToday()));
        List<Map<String, Object>> achieve = new ArrayList<>();
        for (Map<String, Object> a : achievements) {
            long total = ((Number) a.get("total")).longValue();
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("id", String.valueOf(a.get("id")));
            b.put("title", a.get("title"));
            b.put("coin", String.valueOf(a.get("coin")));
            b.put("total", String.valueOf(total));
            b.put("finish", String.valueOf(Math.min(total, achievementProgress(String.valueOf(a.get("kind"))))));
            b.put("state", achievementState(a));
            achieve.add(b);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("pack", pack);
        d.put("daily", daily);
        d.put("achieve", achieve);
        d.put("backImg", "");
        d.put("fetchedIcon", "");
        d.put("unFetchedIcon", "");
        d.put("introIcon", "");
        return d;
    }

    /** Rewards ready to claim on the entertainment tab (GET /pastime/status; RewardNumData.cnt, a string). */
    public synchronized Map<String, Object> pastimeStatus() {
        int n = 0;
        for (Map<String, Object> p : pastimePacks()) {
            if ("2".equals(p.get("status"))) {
                n++;
            }
        }
        for (Map<String, Object> a : achievements) {
            if ("2".equals(achievementState(a))) {
                n++;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("cnt", String.valueOf(n));
        return d;
    }

    /**
     * Claims an entertainment tab reward (GET /pastime/coin, type, id): type 1 a daily pack (as
     * /task/daily/package), type 2 an achievement reached and not yet claimed. ReceiveCoinData: coin (a string).
     */
    public synchronized Result pastimeCoin(String type, String id) {
        if ("1".equals(type)) {
            long packId;
            try {
                packId = Long.parseLong(String.valueOf(id).trim());
            } catch (NumberFormatException e) {
                return new Result(BAD_PARAM, "缺少礼包id", null);
            }
            Result r = openPack(packId);
            if (r.ok()) {
                r.data.put("coin", String.valueOf(r.data.get("coin")));
            }
            return r;
        }
        if (!"2".equals(type)) {
            return new Result(BAD_PARAM, "奖励类型错误", null);
        }
        for (Map<String, Object> a : achievements) {
            if (!String.valueOf(a.get("id")).equals(id)) {
                continue;
            }
            String st = achievementState(a);
            if ("3".equals(st)) {
                return new Result(TASK_LIMIT, "成就奖励已领取", null);
            }
            if (!"2".equals(st)) {
                return new Result(NOT_YET, "成就还未达成", null);
            }
            achievementsClaimed.add(id);
            int coin = ((Number) a.get("coin")).intValue();
            addCoins(coin, "成就: " + a.get("title"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("coin", String.valueOf(coin));
            d.put("balance", balance);
            return new Result(OK, "success", d);
        }
        return new Result(BAD_PARAM, "成就不存在", null);
    }

    /** Sets a field of the hang game's settings (HangGameInfo; answered as a string). */
    public synchronized void setHangGame(String key, Object value) {
        hangGame.put(key, value);
    }

    /** Typing counts the hang game has stored on the server (collected, not yet exchanged). */
    public synchronized long hangStore() {
        return hangStore;
    }

    private long hangNum(String key) {
        try {
            return Long.parseLong(String.valueOf(hangGame.get(key)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The hang game (GET /pastime/guaji/info; HangGameInfo, every field a string): its settings,
     * the balance and cnt, the typing count stored.
     */
    public synchronized Map<String, Object> hangGameInfo() {
        Map<String, Object> d = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : hangGame.entrySet()) {
            d.put(e.getKey(), String.valueOf(e.getValue()));
        }
        d.put("balance", String.valueOf(balance));
        d.put("cnt", String.valueOf(hangStore));
        return d;
    }

    /** Stores collected typing counts (GET /pastime/guaji/collect, num): up to storeLimit; CollectBean.cnt. */
    public synchronized Result hangCollect(long num) {
        if (num < 0) {
            return new Result(BAD_PARAM, "收取数量无效", null);
        }
        long limit = hangNum("storeLimit");
        hangStore = limit > 0 ? Math.min(limit, hangStore + num) : hangStore + num;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("cnt", String.valueOf(hangStore));
        return new Result(OK, "success", d);
    }

    /**
     * Turns the stored typing counts (and extra ones not yet collected) into coins (GET
     * /pastime/guaji/exchange, extra): rate counts a coin; the rest stays. ExchangeBean: coin, cnt, balance.
     */
    public synchronized Result hangExchange(long extra) {
        long rate = Math.max(1, hangNum("rate"));
        long limit = hangNum("storeLimit");
        long total = hangStore + Math.max(0, extra);
        if (limit > 0) {
            total = Math.min(limit, total);
        }
        long coin = total / rate;
        if (coin <= 0) {
            return new Result(COIN_NOT_ENOUGH, "打字数不够兑换金币", null);
        }
        if (coinCapReached()) {
            return new Result(COIN_CAP, "今日金币获取已达上限", null);
        }
        hangStore = total - coin * rate;
        addCoins(coin, "挂机兑换");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("coin", String.valueOf(coin));
        d.put("cnt", String.valueOf(hangStore));
        d.put("balance", String.valueOf(balance));
        return new Result(OK, "success", d);
    }

    private void defaultTabs() {
        setTypingRound(1, "第1轮红包", 0, 200, 50);
        setTypingRound(2, "第2轮红包", 201, 500, 100);
        setTypingRound(3, "第3轮红包", 501, 1000, 200);
        addAchievement("1", "累计签到7天", "sign", 7, 100);
        addAchievement("2", "累计赚取10000金币", "coin", 10000, 200);
        addAchievement("3", "累计访问娱乐3天", "visit", 3, 50);
        // rate: typing counts a coin; minutes for the times; storeLimit: counts kept at most.
        setHangGame("rate", 100);
        setHangGame("autoCollectTime", 30);
        setHangGame("storeLimit", 60000);
        setHangGame("cornerCnt", 0);
        setHangGame("wordValidTime", 30);
        setHangGame("wordDoubleCnt", 2);
        setHangGame("packetValidTime", 30);
        setHangGame("packetDoubleCnt", 2);
        setHangGame("jsCardValidTime", 30);
        setHangGame("jsCardPercent", "0.3");
        setHangGame("fbCardValidTime", 30);
        setHangGame("fbCardDoubleCnt", 2);
        setHangGame("qcsValidTime", 10);
        setHangGame("qcsAddCnt", 1);
        setHangGame("wordTimes", 10);
        setHangGame("packetTimes", 5);
    }

    // ---- files the server hands out (app packages) ----

    private final Map<String, byte[]> files = new HashMap<>();

    /** Puts a file (a release package, say) on the server under path. */
    public synchronized void publishFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    // ---- config ----

    /** Sets a value of the app config (/config: ParameterConfig's fields). */
    public synchronized void setConfig(String key, Object value) {
        setConfig(CONFIG, key, value);
    }

    /** Sets a value of a config section (one of the section constants above). */
    public synchronized void setConfig(String section, String key, Object value) {
        sections.computeIfAbsent(section, k -> new LinkedHashMap<>()).put(key, value);
    }

    public synchronized Object config(String key) {
        return sectionRaw(CONFIG).get(key);
    }

    /** A copy of a config section, as answered. */
    public synchronized Map<String, Object> section(String section) {
        return new LinkedHashMap<>(sectionRaw(section));
    }

    private Map<String, Object> sectionRaw(String section) {
        return sections.computeIfAbsent(section, k -> new LinkedHashMap<>());
    }

    private int intConfig(String section, String key) {
        Object o = sectionRaw(section).get(key);
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    private String stringConfig(String section, String key) {
        Object o = sectionRaw(section).get(key);
        return o == null ? null : String.valueOf(o);
    }

    private void defaultConfig() {
        List<Map<String, Object>> tabTasks = new ArrayList<>();
        Map<String, Object> game = new LinkedHashMap<>(tasks.get(GAME_TAB_CODE));
        game.put("name", "娱乐");
        tabTasks.add(game);
        List<Map<String, Object>> amounts = new ArrayList<>();
        String[] yuan = {"0.3", "1", "5", "20"};
        for (int i = 0; i < yuan.length; i++) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", String.valueOf(i + 1));
            a.put("type", 1);
            a.put("amount", yuan[i]);
            amounts.add(a);
        }
        setConfig("tabTasks", tabTasks);
        setConfig("coinExchangeRate", new BigDecimal("0.0001"));
        setConfig("withdrawAmounts", amounts);
        setConfig("dailyCoinLimit", 10000);
        setConfig("signUpEventId", "1");
        setConfig("effectiveRule", "");
        setConfig("shareTitle", "");
        setConfig("shareSummery", "");
        setConfig("shareUrl", "");
        setConfig("shareThumbnail", "");
        // The picture store: ossEndpoint (the server itself) is set by AppServer; a put is kept when
        // signed with this key id (FeedbackRoutes).
        setConfig("ossEndpoint", "");
        setConfig("ossBucket", "feedback");
        setConfig("ossAccessKeyId", "ak-1");
        setConfig("ossAccessKeySecret", "sk-1");
        setConfig("insensibleAdEnable", 0);
        setConfig("thirtyCentStatus", 0);
        setConfig("twoStatus", 0);
        setConfig("tbkOpen", 0);
        setConfig("clearCoinStatus", 0);
        setConfig("cornerCnt", 0);
        setConfig("bqPredictLocalImageEnable", 0);
        setConfig("bqPredictLocalImageShowIndex", "");
        setConfig("appRecommendList", new ArrayList<>());
        setConfig("garbageKeyboardUrl", "");
        setConfig("bqImageFavorMakeEnable", 0);
        setConfig("withdrawTipsStatus", 0);
        // No open-screen ad and no interstitials unless a test turns them on.
        setConfig("openScreenFlag", 0);
        Map<String, Object> inter = new LinkedHashMap<>();
        inter.put("enable", 0);
        inter.put("countdown", 5);
        inter.put("coldStartOpenScreenInterval", 0);
        inter.put("hotStartOpenScreenInterval", 0);
        setConfig("adOpenScreenConfig", inter);
        setConfig("adPluginScreenConfig", new LinkedHashMap<>(inter));

        setConfig(KEYBOARD_CONFIG, "auditMode", 0);
        setConfig(KEYBOARD_CONFIG, "suspendedWindowStatus", 0);
        setConfig(KEYBOARD_CONFIG, "aAdStatus", 0);
        setConfig(KEYBOARD_CONFIG, "suspendedWindowList", "");
        setConfig(KEYBOARD_CONFIG, "sideIconDesktopStatus", 0);
        setConfig(KEYBOARD_CONFIG, "superCoinModelSwitch", 0);
        setConfig(KEYBOARD_CONFIG, "cpcMallStatus", 0);

        setConfig(GOLD_BOX_CONFIG, "boxCnt", "3");
        setConfig(GOLD_BOX_CONFIG, "boxCoin", 50);
        setGoldBox(true, 3, 3, 1, 50);

        // The keyboard: the strip's claim event and progress length, the start gift, the toolbar's
        // red packet, cursor association, the voice engine.
        setConfig("keyboardEventId", TYPING_EVENT_ID);
        setConfig("effectiveClickCount", 30);
        setConfig("keyboardSettingsEventCoin", 200);
        setConfig("keyboardRedPacketReceiveStatus", 1);
        setConfig("cursorAssociationStatus", 0);
        setConfig("nlsType", "");
        setConfig("hotDictUrl", "");
        setConfig("emojiUrl", "");
        setConfig("emojiVersion", 0);
        setConfig("adTime", 0);
        // The typing box's answer carries adFlag (a video before its coins) when a test sets this.
        setConfig("typingBoxAdFlag", false);
        setConfig(KEYBOARD_CONFIG, "typingStatus", 1);
        setConfig(KEYBOARD_CONFIG, "redPacketStatus", 1);
        setConfig(KEYBOARD_CONFIG, "boxStatus", 1);
        // The keyboard does not wake the main process unless a test turns it on.
        setConfig(KEYBOARD_CONFIG, "pullMainProcessStatus", 0);
        setConfig(KEYBOARD_CONFIG, "pullMainProcessInterval", 0);

        setConfig(SUPER_COIN_CONFIG, "superCoinModelSwitch", 0);

        // No version newer than the app's: version "" reads as none (UpdateManager.isUpdate).
        setConfig(VERSION_CONFIG, "version", "");
        setConfig(VERSION_CONFIG, "url", "");
        setConfig(VERSION_CONFIG, "description", "");
        setConfig(VERSION_CONFIG, "forceUpdate", 0);
    }

    private static List<Map<String, Object>> copy(List<Map<String, Object>> l) {
        List<Map<String, Object>> c = new ArrayList<>();
        for (Map<String, Object> m : l) {
            c.add(new LinkedHashMap<>(m));
        }
        return c;
    }

    // ---- the keyboard's Ali speech engine ----

    private final LinkedHashSet<String> nlsTokens = new LinkedHashSet<>();

    /** Issues a token of the Ali speech engine (GET /nls/ali/token; AliTokenResponse: token). */
    public synchronized Map<String, Object> issueNlsToken() {
        String t = newToken();
        nlsTokens.add(t);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", t);
        return d;
    }

    /** True when this server issued the token (a speech recognizer stand-in accepts no other). */
    public synchronized boolean nlsTokenValid(String t) {
        return t != null && nlsTokens.contains(t);
    }

    // ---- feedback (FeedbackRoutes) ----

    private final List<Map<String, Object>> feedbacks = new ArrayList<>();

    /** Keeps a feedback; returns its id (1, 2, ...). */
    synchronized int addFeedback(Map<String, Object> feedback) {
        feedbacks.add(feedback);
        return feedbacks.size();
    }

    /** The feedback sent so far (content, contact, pictures: their urls, remark, createTime). */
    public synchronized List<Map<String, Object>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }
}
