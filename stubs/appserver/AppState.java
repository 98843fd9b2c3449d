/*
 * Stand-in for the app's own server (its in-memory data): see AppServer. Holds one user (token,
 * profile, mobile login by check code), the coin balance and its log, coin tickets, the sign-in
 * days, the tasks and how often each was done per day, the withdrawals, the notices, the lists the
 * pages show (banners, pop configs, ads, games, albums) and the config sections the server
 * answers. A test sets and reads all of it here; every method is synchronized, so it may do so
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
    public static final int CHECKCODE_WRONG = 3005;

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

    // Sign-in days and the coins of day 1..n of a run of days.
    private final TreeSet<LocalDate> signDays = new TreeSet<>();
    private final List<Integer> signRewards = new ArrayList<>();

    // Tasks, by code, and how often each was done, by day.
    private final Map<String, Map<String, Object>> tasks = new LinkedHashMap<>();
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
        addTask(task(2, "G_SHARE_DAILY", "分享给好友", "每日分享一次", 50, 1));
        addTask(task(3, "G_TYPING_100", "打字100个", "用键盘打字满100个", 30, 3));
        addTask(task(4, "G_VIDEO", "看视频", "看完一段视频", 100, 5));
        addTask(task(5, GAME_TAB_CODE, "娱乐", "玩游戏赚金币", 0, 0));
        addAlbum(1, "热门表情");
        addAlbum(2, "斗图必备");
        defaultConfig();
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
        return coinResult(coin);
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
        return coinResult(coin);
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
        t.put("mode", 0);
        t.put("icon", "");
        t.put("image", "");
        t.put("smallImage", "");
        t.put("url", "");
        t.put("buttonName", "去完成");
        t.put("rank", id);
        List<Map<String, Object>> events = new ArrayList<>();
        Map<String, Object> ev = new LinkedHashMap<>();
        ev.put("eventId", "E" + id);
        ev.put("score", 0);
        ev.put("coin", coin);
        events.add(ev);
        t.put("events", events);
        t.put("extShow", "+" + coin);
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
        Map<String, Object> t = tasks.get(code);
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
        return null;
    }

    private String taskName(String code) {
        Map<String, Object> t = tasks.get(code);
        return t == null ? code : String.valueOf(t.get("name"));
    }

    /** Counts the task done today, or refuses: sign-in once a day, others up to dailyCountLimit a day. */
    private Result markDone(Map<String, Object> t) {
        String code = String.valueOf(t.get("code"));
        int coin = ((Number) t.get("coin")).intValue();
        if (SIGN_UP_CODE.equals(code)) {
            if (signedToday()) {
                return new Result(ALREADY_SIGNED, "今天已经签到过了", null);
            }
            signDays.add(today());
            coin = signReward(signRun());
        } else {
            if (doneForToday(code)) {
                return new Result(TASK_LIMIT, "今日任务次数已用完", null);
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
        setConfig("signUpEventId", "E1");
        setConfig("effectiveRule", "");
        setConfig("shareTitle", "");
        setConfig("shareSummery", "");
        setConfig("shareUrl", "");
        setConfig("shareThumbnail", "");
        setConfig("ossEndpoint", "");
        setConfig("ossBucket", "");
        setConfig("ossAccessKeyId", "");
        setConfig("ossAccessKeySecret", "");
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
}
