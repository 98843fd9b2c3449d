/*
 * Stand-in for the app's own server (its endpoints): see AppServer. Maps each path that the app's
 * requests (CQRequestTool, the make-money page's bridge calls) reach to an answer computed from
 * the request and AppState. The data of each answer carries the fields the app's model classes read.
 */
package appserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Endpoints {

    /** The make-money tab's page (config.jumpUrl points here). */
    static final String MAKE_MONEY_PAGE = "/h5/makemoney.html";

    interface Handler {
        Object[] answer(AppServer.Call call);
    }

    /** An answer sent as it is, outside the app's envelope (the outside ad server's JSON). */
    interface PlainHandler {
        String answer(AppServer.Call call);
    }

    private final AppServer server;
    private final AppState state;
    private final EmotionLibrary emotions = new EmotionLibrary();
    private final Map<String, Handler> routes = new HashMap<>();
    /** Paths answered without a valid Auth-Token (login itself). */
    private final Set<String> open = new HashSet<>();
    private final Map<String, PlainHandler> plain = new HashMap<>();

    Endpoints(AppServer server) {
        this.server = server;
        this.state = server.state();
        routes();
        keyboardRoutes();
        emotionRoutes();
        tabRoutes();
        new MeRoutes(routes, state);
        new CoinsRoutes(routes, state);
        new CashRoutes(routes, state);
        new EntertainmentRoutes(routes, state);
        new ExpressionRoutes(routes, state);
        new AdRoutes(routes, plain, state);
        new PushRoutes(routes, state);
        new OldClientRoutes(routes, state);
        new FeedbackRoutes(routes, state);
    }

    /** Bytes of a binary path (published files, the meme pictures), or null when the path is not one. */
    byte[] binary(String path) {
        byte[] file = state.file(path);
        return file != null ? file : emotions.image(path);
    }

    /** The plain answer of the call's path, or null when the path has none. */
    String plain(AppServer.Call call) {
        PlainHandler h = plain.get(call.path);
        return h == null ? null : h.answer(call);
    }

    boolean knows(String path) {
        return routes.containsKey(path);
    }

    boolean open(String path) {
        return open.contains(path);
    }

    Object[] answer(AppServer.Call call) {
        return routes.get(call.path).answer(call);
    }

    static Object[] ok(Object data) {
        return new Object[]{AppState.OK, "success", data};
    }

    static Object[] fail(int code, String message) {
        return new Object[]{code, message, null};
    }

    static Object[] of(AppState.Result r) {
        return new Object[]{r.code, r.message, r.data};
    }

    private void routes() {
        // Login: a visitor login (isVisitor 1, as NetUtils.doVisiter sends) or a mobile login.
        routes.put("/login/register", c -> {
            boolean visitor = c.num("isVisitor", 1) == 1;
            return of(state.login(visitor, c.str("mobile"), c.str("checkcode")));
        });
        open.add("/login/register");
        routes.put("/user/info", c -> ok(state.loginData()));
        routes.put("/sms/send", c -> of(state.sendCheckCode(c.str("mobile"))));
        routes.put("/profile/update", c -> {
            long g = c.num("gender", 0);
            return of(state.updateProfile(c.str("nickname"), (int) g, c.str("birthday")));
        });

        // Config sections.
        routes.put(AppState.CONFIG, c -> ok(state.section(AppState.CONFIG)));
        routes.put(AppState.KEYBOARD_CONFIG, c -> ok(state.section(AppState.KEYBOARD_CONFIG)));
        routes.put(AppState.GOLD_BOX_CONFIG, c -> ok(state.section(AppState.GOLD_BOX_CONFIG)));
        routes.put("/typing/coinPopup", c -> ok(state.keyboardPopConfigs()));
        routes.put(AppState.VERSION_CONFIG, c -> ok(state.section(AppState.VERSION_CONFIG)));
        routes.put(AppState.SUPER_COIN_CONFIG, c -> {
            if (!"GET".equals(c.method)) {
                String key = firstKey(c.params, "superCoinModelStatus", "superCoinModelSwitch", "status", "switch", "value");
                if (key == null) {
                    return fail(AppState.BAD_PARAM, "缺少开关状态");
                }
                int on = c.num(key, 0) == 1 ? 1 : 0;
                state.setConfig(AppState.SUPER_COIN_CONFIG, "superCoinModelSwitch", on);
                state.setConfig(AppState.KEYBOARD_CONFIG, "superCoinModelSwitch", on);
            }
            return ok(state.section(AppState.SUPER_COIN_CONFIG).get("superCoinModelSwitch"));
        });
        routes.put("/popupconfig/list", c -> ok(state.popConfigs()));

        // Ads: the position configs (AdData.data: AdConfig list), one position in real time, the
        // open-screen ads, and the reports.
        routes.put("/config/ad", c -> ok(state.adPositions()));
        routes.put("/ad/realTimeAd4Android", c -> {
            String code = c.str("code");
            return isEmpty(code) ? fail(AppState.BAD_PARAM, "缺少广告位") : ok(state.adPosition(code));
        });
        routes.put("/openscreen/list", c -> ok(state.openScreenAds()));
        for (String p : new String[]{"/report/reportAd4Ios", "/thridpart/ad/activate", "/ali/report",
                "/banner/click", "/report/firstInput", "/collect/ad", "/push/setClientId", "/share/counting"}) {
            routes.put(p, c -> {
                state.record(c.path, c.params);
                return ok(null);
            });
        }
        routes.put("/deviceInputBind/report", c -> {
            if (isEmpty(c.str("status"))) {
                return fail(AppState.BAD_PARAM, "缺少键盘状态");
            }
            state.reportKeyboard(c.params);
            state.record(c.path, c.params);
            return ok(null);
        });

        // Coins.
        routes.put("/coin/add", c -> of(state.addCoinTicket(c.str("eventId") != null ? c.str("eventId") : c.str("code"))));
        routes.put("/coin/confirm", c -> of(state.confirmTicket(c.str("ticket"))));
        routes.put("/coin/double", c -> of(state.doubleTicket(c.str("ticket"))));
        routes.put("/task/addcoin", c -> of(state.taskAddCoin(c.str("code"))));
        routes.put("/coin/signUp/double", c -> of(state.doubleSignIn()));
        routes.put("/coin/addCpcMallCoin", c -> of(state.grant(c.num("coin", 0), "应用商城奖励")));
        routes.put("/coin/addAdCoin", c -> of(state.grant(c.num("coin", 0), "广告奖励")));
        routes.put("/coin/addCpcCoin", c -> of(state.grant(c.num("coin", 0), "广告奖励")));
        routes.put("/pocket/coin/list", c -> {
            List<Map<String, Object>> log = state.coinLog();
            int page = (int) Math.max(1, c.num("page", 1));
            int size = (int) Math.max(1, c.num("size", 20));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = log.size() - 1 - (page - 1) * size; i >= 0 && rows.size() < size; i--) {
                rows.add(log.get(i));
            }
            return ok(rows);
        });

        // Tasks, sign-in, the make-money page's data.
        routes.put("/task/list", c -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("novice", new ArrayList<>());
            d.put("daily", state.tasks());
            d.put("popUp", new ArrayList<>());
            return ok(d);
        });
        routes.put("/home/info", c -> ok(homeData()));
        routes.put("/home/task/encourage", c -> {
            List<Map<String, Object>> encourage = new ArrayList<>();
            for (Map<String, Object> t : state.tasks()) {
                if (((Number) t.get("coin")).intValue() <= 0) {
                    continue;
                }
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("coinTask", t);
                e.put("extShow", t.get("extShow"));
                encourage.add(e);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("encourage", encourage);
            d.put("withdrawCoin", state.minWithdrawCoin());
            d.put("hasWithdraw", !state.withdrawals().isEmpty());
            return ok(d);
        });

        // Withdrawals.
        routes.put("/withdraw", c -> of(state.withdraw(c.str("withdrawId"), c.str("type"))));
        routes.put("/withdraw/list", c -> ok(state.withdrawals()));
        routes.put("/withdrawCoupon/info", c -> ok(state.carryCashInfo()));

        // The Me page: notices, banners, share.
        routes.put("/notice/count", c -> ok(state.unreadNotices()));
        routes.put("/notice/list", c -> ok(state.notices()));
        routes.put("/notice/read", c -> {
            long id = c.num("id", -1);
            if (id < 0) {
                return fail(AppState.BAD_PARAM, "缺少消息id");
            }
            return state.readNotice((int) id) == 0 ? fail(AppState.BAD_PARAM, "消息不存在") : ok(null);
        });
        routes.put("/notice/clear", c -> {
            state.readNotice(null);
            return ok(null);
        });
        routes.put("/mypage/banner/list", c -> ok(state.banners()));
        routes.put("/share", c -> {
            Map<String, Object> d = new LinkedHashMap<>();
            String url = state.config("shareUrl") == null ? "" : String.valueOf(state.config("shareUrl"));
            if (!url.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + "inviterCode=" + state.loginData().get("inviterCode");
            }
            d.put("code", c.str("pos"));
            d.put("title", state.config("shareTitle"));
            d.put("desc", state.config("shareSummery"));
            d.put("icon", state.config("shareThumbnail"));
            d.put("wxUrl", url);
            d.put("qqUrl", url);
            return ok(d);
        });

        // The entertainment tab.
        routes.put("/gametab/all", c -> ok(state.gameTab()));

        // Emotion albums and the watermark.
        routes.put("/favorite/list", c -> ok(state.albums()));
        routes.put("/favorite/user/albums/like", c -> {
            long id = c.num("albumId", -1);
            return id < 0 ? fail(AppState.BAD_PARAM, "缺少专辑id") : of(state.likeAlbum(id));
        });
        routes.put("/watermark/getCurrentWatermark", c -> ok(state.watermark()));
    }

    /**
     * The keyboard's calls: the strip's daily task and its prize, the daily packs, the gold box,
     * the toolbar's red packet and task icon, the time reward, the coin pop's reports, the side
     * activity, cloud prediction. The strip's typing claim itself is /coin/add (eventId = config
     * keyboardEventId) and /coin/confirm, refused with 3011 past the day's typing claims.
     */
    private void keyboardRoutes() {
        routes.put("/keyboard/guide/config4JS", c -> {
            state.record(c.path, c.params);
            return ok(state.keyboardTask("0".equals(c.str("superCoinModelHiddenFlag"))));
        });
        routes.put("/task/daily/add", c -> {
            long id = c.num("dailyId", -1);
            return id < 0 ? fail(AppState.BAD_PARAM, "缺少任务id") : of(state.receiveKeyboardDailyTask(id));
        });
        routes.put("/task/daily/package", c -> {
            long id = c.num("packageId", -1);
            return id < 0 ? fail(AppState.BAD_PARAM, "缺少礼包id") : of(state.openPack(id));
        });
        routes.put("/coin/box/add", c -> of(state.openGoldBox()));
        routes.put("/coin/box/double", c -> of(state.doubleGoldBox(c.str("ticket"))));
        routes.put("/keyboard/redPacket/config", c -> ok(state.redPacket()));
        routes.put("/keyboard/redPacket/receive", c -> of(state.receiveRedPacket()));
        routes.put("/keyboard/redPacket/double", c -> of(state.doubleRedPacket(c.str("ticket"))));
        routes.put("/keyboard/timeReward", c -> ok(state.timeReward()));
        routes.put("/keyboard/reward/configV2", c -> {
            state.record(c.path, c.params);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("downSlidingTask", toolbarTask());
            return ok(d);
        });
        routes.put("/typing/coinPopup/realTimeStat", c -> {
            if (isEmpty(c.str("statType")) || isEmpty(c.str("detailId"))) {
                return fail(AppState.BAD_PARAM, "缺少统计类型");
            }
            state.record(c.path, c.params);
            // statType 1: the pop was shown, 2: clicked.
            state.countKeyboardStat("coinPopup." + c.str("detailId") + ("1".equals(c.str("statType")) ? ".show" : ".click"));
            return ok(null);
        });
        routes.put("/side/info", c -> ok(state.sideInfo((int) c.num("env", 0))));
        routes.put("/side/times", c -> {
            if (isEmpty(c.str("id"))) {
                return fail(AppState.BAD_PARAM, "缺少活动id");
            }
            state.record(c.path, c.params);
            state.countKeyboardStat("side." + c.str("id") + "." + c.str("times"));
            return ok(null);
        });
        routes.put("/side/coin", c -> isEmpty(c.str("id")) ? fail(AppState.BAD_PARAM, "缺少活动id") : of(state.sideCoin(c.str("id"))));
        routes.put("/card/queryCardList", c -> ok(state.cards()));
        routes.put("/cancellation/status", c -> ok(state.cancellationStatus()));
        routes.put("/cancellation/apply", c -> of(state.applyCancellation()));
        routes.put("/cancellation/rollback", c -> of(state.rollbackCancellation()));
        routes.put("/cloudpredict", c -> {
            String py = firstValue(c, "pinyin", "py", "input", "text", "word", "content");
            return ok(cloudWords(py));
        });
    }

    /**
     * The home screen's typing tab (/home/typing/*: the page, the bubbles, the rounds' coins, the
     * guide coins, the bubbles' coins, the box, doubling; each GET carries the app's typingNum of
     * today, which the server keeps) and entertainment tab (/pastime/*: visits, reports, the task
     * lists, the reward count and claims, the hang game).
     */
    private void tabRoutes() {
        routes.put("/home/typing/info", c -> {
            state.reportTypingCount(c.num("typingNum", 0));
            return ok(state.typingPage());
        });
        routes.put("/home/typing/iconConfig", c -> {
            state.reportTypingCount(c.num("typingNum", 0));
            return ok(state.typingIconConfig());
        });
        routes.put("/home/typing/receiveTurntableCoin", c -> {
            state.reportTypingCount(c.num("typingNum", 0));
            return of(state.receiveTypingRound());
        });
        routes.put("/home/typing/receiveGuideCoin", c -> of(state.receiveGuideCoin()));
        routes.put("/home/typing/receiveIconCoin", c -> {
            state.reportTypingCount(c.num("typingNum", 0));
            long id = c.num("id", -1);
            return id < 0 ? fail(AppState.BAD_PARAM, "缺少气泡id") : of(state.receiveIconCoin(id, c.num("coinAmount", 0)));
        });
        routes.put("/home/typing/openBox", c -> {
            state.reportTypingCount(c.num("typingNum", 0));
            return of(state.openTypingBox());
        });
        routes.put("/nls/ali/token", c -> ok(state.issueNlsToken()));
        routes.put("/home/typing/openBoxAfterAd", c -> of(state.openTypingBoxAfterAd(c.str("ticket"))));
        routes.put("/home/typing/double", c -> {
            AppState.Result r = state.doubleTypingCoin(c.str("ticket"));
            return r.ok() ? ok(r.data.get("coin")) : of(r);
        });

        routes.put("/pastime/visit", c -> {
            state.pastimeVisit();
            return ok(null);
        });
        for (String p : new String[]{"/pastime/time", "/pastime/click"}) {
            routes.put(p, c -> {
                state.record(c.path, c.params);
                return ok(null);
            });
        }
        routes.put("/pastime/status", c -> ok(state.pastimeStatus()));
        routes.put("/pastime/task", c -> ok(state.pastimeTasks()));
        routes.put("/pastime/coin", c -> isEmpty(c.str("id")) ? fail(AppState.BAD_PARAM, "缺少奖励id")
                : of(state.pastimeCoin(c.str("type"), c.str("id"))));
        routes.put("/pastime/guaji/info", c -> ok(state.hangGameInfo()));
        routes.put("/pastime/guaji/collect", c -> {
            long num = c.num("num", -1);
            return num < 0 ? fail(AppState.BAD_PARAM, "缺少收取数量") : of(state.hangCollect(num));
        });
        routes.put("/pastime/guaji/exchange", c -> of(state.hangExchange(c.num("extra", 0))));
    }

    /** The toolbar's task icon: the first task with coins that still pays today, or null. */
    private Map<String, Object> toolbarTask() {
        for (Map<String, Object> t : state.tasks()) {
            String code = String.valueOf(t.get("code"));
            if (((Number) t.get("coin")).intValue() <= 0 || AppState.TYPING_CODE.equals(code)
                    || AppState.TIME_REWARD_CODE.equals(code) || state.doneForToday(code)) {
                continue;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("taskId", t.get("id"));
            d.put("taskCode", code);
            d.put("title", t.get("name"));
            d.put("icon", t.get("icon"));
            d.put("coin", t.get("coin"));
            d.put("url", t.get("url"));
            d.put("finishNum", state.doneToday(code));
            d.put("maxNum", t.get("dailyCountLimit"));
            return d;
        }
        return null;
    }

    /** A few whole-input pinyin spellings and their words, for cloud prediction. */
    private static final String[][] CLOUD_WORDS = {
            {"nihao", "你好", "你好吗", "您好"},
            {"xiexie", "谢谢", "谢谢你"},
            {"zaijian", "再见"},
            {"wanan", "晚安", "晚安好梦"},
            {"zaoshanghao", "早上好"},
            {"women", "我们"},
            {"zhongguo", "中国"},
            {"jintian", "今天", "今天天气"},
            {"mingtian", "明天"},
            {"haode", "好的"},
            {"shuru", "输入", "输入法"},
            {"shurufa", "输入法"},
            {"jiayou", "加油"},
            {"kaixin", "开心"},
    };

    /** Words for a pinyin input (apostrophes and spaces ignored): those spelled so, or none. */
    private static List<String> cloudWords(String pinyin) {
        List<String> l = new ArrayList<>();
        if (pinyin == null) {
            return l;
        }
        String py = pinyin.replace("'", "").replace(" ", "").toLowerCase();
        for (String[] row : CLOUD_WORDS) {
            if (row[0].equals(py)) {
                l.addAll(java.util.Arrays.asList(row).subList(1, row.length));
            }
        }
        return l;
    }

    /**
     * The expression strip's calls: memes for a word (/keyboard/emotion/word; none for no word),
     * all memes a page at a time (/keyboard/emotion/list; the other search paths with no word),
     * the user's recently sent memes, the hot words. The word comes as word, keyword, tag... (GET query or
     * JSON body); page is 1-based, size 20 by default.
     */
    private void emotionRoutes() {
        for (String p : new String[]{"/keyboard/emotion/list", "/keyboard/emotion/word", "/predict/screen",
                "/v1/predict/screen", "/predict/screen/fixed", "/predict/screen/intervene", "/tag/search",
                "/tag/tagClickSearch"}) {
            routes.put(p, c -> {
                String word = firstValue(c, "word", "keyword", "keyWord", "tag", "tagName", "text", "content", "q");
                if ("/keyboard/emotion/list".equals(c.path)) {
                    word = null;
                } else if (isEmpty(word) && "/keyboard/emotion/word".equals(c.path)) {
                    return ok(new ArrayList<>());
                }
                int page = (int) Math.max(1, c.num("page", c.num("pageIndex", 1)));
                int size = (int) Math.max(1, c.num("size", c.num("pageSize", 20)));
                return ok(emotions.search(word, page, size, server.baseUrl()));
            });
        }
        routes.put("/click/record", c -> {
            long id = c.num("imgId", c.num("id", -1));
            if (id < 0) {
                return fail(AppState.BAD_PARAM, "缺少图片id");
            }
            state.recordUsedEmotion(id, c.str("type"));
            return ok(null);
        });
        routes.put("/click/list", c -> ok(emotions.byIds(state.usedEmotions(), server.baseUrl())));
        routes.put("/buzzword", c -> ok(emotions.hotWords()));
    }

    private static String firstValue(AppServer.Call c, String... keys) {
        for (String k : keys) {
            String v = c.str(k);
            if (!isEmpty(v)) {
                return v;
            }
        }
        return null;
    }

    /** HomeData as the make-money page and MakeMoneyWebFragment.getDataJsonStr read it. */
    private Map<String, Object> homeData() {
        List<Map<String, Object>> infos = new ArrayList<>();
        for (Map<String, Object> t : state.tasks()) {
            if (AppState.GAME_TAB_CODE.equals(t.get("code"))) {
                continue;
            }
            String code = String.valueOf(t.get("code"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", t.get("id"));
            info.put("coinTask", t);
            // 1: still pays today; 3: done and paid as often as it pays today.
            info.put("status", state.doneForToday(code) ? 3 : 1);
            info.put("duration", -1);
            info.put("maxNum", t.get("dailyCountLimit"));
            info.put("finishNum", state.doneToday(code));
            infos.add(info);
        }
        int full = 0;
        for (Map<String, Object> i : infos) {
            if (Integer.valueOf(3).equals(i.get("status"))) {
                full++;
            }
        }
        Map<String, Object> daily = new LinkedHashMap<>();
        daily.put("finishNum", full);
        daily.put("maxNum", infos.size());
        daily.put("packs", state.packs());
        daily.put("infos", infos);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("advanceTasks", new ArrayList<>());
        d.put("newTasks", new ArrayList<>());
        d.put("moreTasks", new ArrayList<>());
        d.put("banners", state.banners());
        d.put("daily", daily);
        d.put("balance", state.balance());
        d.put("signUpResp", state.signUpInfo());
        return d;
    }

    /**
     * The make-money tab's page in its plainest working form: it asks the app (the bridge that
     * MakeMoneyWebFragment registers as "android") for /home/info, shows the balance, the sign-in
     * week and the tasks, and signs in through the app's invokeSignAddCoin / invokeSignConfirmCoin.
     */
    String makeMoneyPage() {
        String signEvent = String.valueOf(state.config("signUpEventId"));
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>赚钱</title></head><body>\n"
                + "<div id=\"balance\">金币: -</div>\n"
                + "<div id=\"sign\"></div>\n"
                + "<button id=\"signBtn\" onclick=\"signIn()\">签到</button>\n"
                + "<ul id=\"tasks\"></ul>\n"
                + "<script>\n"
                + "function bridge(){return window.android||window.androidMethodThor;}\n"
                + "function load(){var b=bridge();if(b){b.invokeHomeInfoApi('/home/info','get','','onHome');}}\n"
                + "function onHome(s){var d=JSON.parse(s);\n"
                + " document.getElementById('balance').textContent='金币: '+d.balance;\n"
                + " var su=d.signUpResp||{};document.getElementById('sign').textContent="
                + "'已连续签到 '+(su.finishNum||0)+'/'+(su.maxNum||0)+' 天';\n"
                + " var ul=document.getElementById('tasks');ul.innerHTML='';\n"
                + " ((d.daily||{}).infos||[]).forEach(function(i){var li=document.createElement('li');"
                + "li.textContent=i.coinTask.name+' +'+i.coinTask.coin+(i.status==3?' (已完成)':'');ul.appendChild(li);});}\n"
                + "function signIn(){var b=bridge();if(b){b.invokeSignAddCoin('/coin/add','post',"
                + "JSON.stringify({eventId:'" + jsString(signEvent) + "'}),'onTicket');}}\n"
                + "function onTicket(s){var d=JSON.parse(s);bridge().invokeSignConfirmCoin('/coin/confirm','post',"
                + "JSON.stringify({ticket:d.ticket}),'onConfirm');}\n"
                + "function onConfirm(s){load();}\n"
                + "load();\n"
                + "</script></body></html>\n";
    }

    private static String jsString(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\u003c");
    }

    private static String firstKey(Map<String, Object> m, String... keys) {
        for (String k : keys) {
            if (m.get(k) != null) {
                return k;
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }
}
