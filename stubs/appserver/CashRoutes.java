/*
 * Stand-in for the app's own server: the endpoints of the cash area (see Endpoints and AppServer),
 * with the area's state kept here, answers computed from the request and that state: the payout
 * accounts bound to the user (Alipay sign-in info, binding by auth code), withdrawals only to a
 * bound account, the records in the app's status codes, the withdrawal basic info, and the
 * "one hundred" cash of the CPC tasks (an amount offered per task, earned when the task is
 * finished, withdrawn as cash), and the wallet's coupon withdrawal: a cash balance (config
 * "couponCash", yuan) and coupons (config "couponNum") paid out through daily tiers and tiers of
 * day-by-day options, each option open once the one before it is withdrawn.
 */
package appserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CashRoutes {

    /** The app reads code 3083 of /oneHundred/cashWithdraw as "nothing earned yet" (no toast). */
    static final int NOTHING_EARNED = 3083;
    static final int NOT_BOUND = 3080;
    /** The cash the CPC tasks of one ad code add up to, in yuan. */
    private static final BigDecimal ONE_HUNDRED = new BigDecimal("100");
    static final int CASH_NOT_ENOUGH = 3084;
    /** Daily tiers: {id, yuan x 10, coupons}. */
    private static final int[][] DAILY = {{101, 3, 1}, {102, 5, 2}};
    /** Coupon tiers: {id, yuan}, and each tier's day options {id, yuan x 10, coupons}. */
    private static final int[][] TIERS = {{1, 1}, {2, 5}, {3, 10}};
    private static final int[][][] DAYS = {
            {{11, 3, 1}, {12, 3, 1}, {13, 4, 1}},
            {{21, 10, 2}, {22, 20, 2}, {23, 20, 3}},
            {{31, 30, 3}, {32, 30, 3}, {33, 40, 4}}};
    /** The options already withdrawn, by id. */
    private final java.util.Set<Integer> couponDone = new java.util.HashSet<>();

    private final AppState state;
    /** Bound payout accounts by type (1 Alipay, 2 WeChat, 3 QQ): BindsInfo. */
    private final Map<Integer, Map<String, Object>> binds = new LinkedHashMap<>();
    /** Per ad code: the amount offered for its next task, the cash earned and not yet withdrawn. */
    private final Map<String, BigDecimal> offered = new HashMap<>();
    private final Map<String, BigDecimal> earned = new HashMap<>();
    private final Map<String, BigDecimal> withdrawn = new HashMap<>();
    private final List<Map<String, Object>> cashRecords = new ArrayList<>();
    /** Account name of each coin withdrawal, by its record id. */
    private final Map<Object, String> accountOf = new HashMap<>();

    CashRoutes(Map<String, Endpoints.Handler> routes, AppState state) {
        this.state = state;
        put(routes, "/thridpart/data/2/token", c -> Endpoints.ok("apiname=com.alipay.account.auth&app_id=stand-in"
                + "&biz_type=openservice&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + state.userId()
                + "&auth_type=AUTHACCOUNT"));
        put(routes, "/withdraw/account", c -> bind((int) c.num("type", 0), c.str("code")));
        put(routes, "/etypeuser/getBasicInfo", c -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("withDrawAmounts", state.config("withdrawAmounts"));
            return Endpoints.ok(d);
        });

        Endpoints.Handler userInfo = routes.get("/user/info");
        put(routes, "/user/info", c -> withBinds(userInfo.answer(c)));
        Endpoints.Handler walletInfo = routes.get("/withdrawCoupon/info");
        put(routes, "/withdrawCoupon/info", c -> withCoupons(withBinds(walletInfo.answer(c))));
        put(routes, "/oneHundred/cashWithdraw4Coupon", c -> couponWithdraw((int) c.num("type", 0), (int) c.num("configId", 0)));
        Endpoints.Handler withdraw = routes.get("/withdraw");
        put(routes, "/withdraw", c -> {
            Map<String, Object> account = binds.get((int) c.num("type", 0));
            if (account == null) {
                return Endpoints.fail(NOT_BOUND, "请先绑定提现账号");
            }
            Object[] answer = withdraw.answer(c);
            if (answer[2] instanceof Map) {
                accountOf.put(((Map<?, ?>) answer[2]).get("id"), (String) account.get("nickName"));
            }
            return answer;
        });
        put(routes, "/withdraw/list", c -> Endpoints.ok(records()));

        put(routes, "/oneHundred/getCashAmount", c -> {
            String adCode = c.str("adCode");
            if (isEmpty(adCode)) {
                return Endpoints.fail(AppState.BAD_PARAM, "缺少广告位");
            }
            BigDecimal left = ONE_HUNDRED.subtract(earned(adCode)).subtract(withdrawnOf(adCode));
            BigDecimal next = left.divide(BigDecimal.valueOf(2), 2, RoundingMode.DOWN).max(new BigDecimal("0.01")).min(left);
            offered.put(adCode, next);
            return Endpoints.ok(next.toPlainString());
        });
        put(routes, "/oneHundred/finish", c -> {
            String adCode = c.str("adCode");
            BigDecimal offer = adCode == null ? null : offered.remove(adCode);
            if (offer == null || offer.signum() <= 0) {
                return Endpoints.fail(AppState.BAD_PARAM, "没有进行中的任务");
            }
            earned.put(adCode, earned(adCode).add(offer));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("amount", earned(adCode).toPlainString());
            return Endpoints.ok(d);
        });
        put(routes, "/oneHundred/cashWithdraw", c -> {
            int type = (int) c.num("type", 0);
            String adCode = c.str("adCode");
            Map<String, Object> account = binds.get(type);
            if (account == null) {
                return Endpoints.fail(NOT_BOUND, "请先绑定提现账号");
            }
            BigDecimal cash = adCode == null ? BigDecimal.ZERO : earned(adCode);
            if (cash.signum() <= 0) {
                return Endpoints.fail(NOTHING_EARNED, "请先完成任务");
            }
            earned.remove(adCode);
            withdrawn.put(adCode, withdrawnOf(adCode).add(cash));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("type", type);
            r.put("status", 1);
            r.put("amount", cash.toPlainString());
            r.put("coin", 0);
            r.put("createTime", System.currentTimeMillis());
            r.put("alipayUserName", account.get("nickName"));
            cashRecords.add(r);
            return Endpoints.ok(new LinkedHashMap<>(r));
        });
    }

    /** Registers a handler; the server answers on several threads, this area's state is kept under one lock. */
    private void put(Map<String, Endpoints.Handler> routes, String path, Endpoints.Handler handler) {
        routes.put(path, c -> {
            synchronized (this) {
                return handler.answer(c);
            }
        });
    }

    private BigDecimal couponCash() {
        Object o = state.config("couponCash");
        return new BigDecimal(o == null ? "2" : String.valueOf(o));
    }

    private int couponNum() {
        Object o = state.config("couponNum");
        return o == null ? 3 : ((Number) o).intValue();
    }

    /** An option's status: 1 withdrawn, 0 open (the first not withdrawn of an open row), else 3 locked. */
    private int status(int id, boolean rowOpen, boolean firstLeft) {
        return couponDone.contains(id) ? 1 : rowOpen && firstLeft ? 0 : 3;
    }

    /** The options of a row ({id, yuan x 10, coupons}) with their status. */
    private List<Map<String, Object>> options(int[][] row, boolean rowOpen) {
        List<Map<String, Object>> l = new ArrayList<>();
        boolean first = true;
        for (int i = 0; i < row.length; i++) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", row[i][0]);
            o.put("amount", row[i][1] / 10.0);
            o.put("couponNum", row[i][2]);
            o.put("status", status(row[i][0], rowOpen, first));
            o.put("day", i + 1);
            first &= couponDone.contains(row[i][0]);
            l.add(o);
        }
        return l;
    }

    /** The cash balance and the coupon config (CarryWithDrawCouponConfig) of the wallet page. */
    @SuppressWarnings("unchecked")
    private Object[] withCoupons(Object[] answer) {
        if (!(answer[2] instanceof Map)) {
            return answer;
        }
        Map<String, Object> d = (Map<String, Object>) answer[2];
        d.put("cashBalance", couponCash().doubleValue());
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("userType", 0);
        config.put("videoStatus", 0);
        config.put("userCouponNum", couponNum());
        config.put("dailyList", options(DAILY, true));
        List<Map<String, Object>> tiers = new ArrayList<>();
        boolean open = true;
        for (int t = 0; t < TIERS.length; t++) {
            Map<String, Object> tier = new LinkedHashMap<>();
            List<Map<String, Object>> days = options(DAYS[t], open);
            double total = 0;
            boolean allDone = true;
            for (Map<String, Object> day : days) {
                total += (Double) day.get("amount");
                allDone &= Integer.valueOf(1).equals(day.get("status"));
            }
            tier.put("id", TIERS[t][0]);
            tier.put("amount", TIERS[t][1]);
            tier.put("couponNum", 0);
            tier.put("status", allDone ? 1 : open ? 0 : 3);
            tier.put("totalAmount", BigDecimal.valueOf(total).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
            tier.put("totalDay", days.size());
            tier.put("parentAmount", TIERS[t][1]);
            tier.put("list", days);
            tiers.add(tier);
            open = allDone;
        }
        config.put("withdrawList", tiers);
        d.put("withdrawCouponConfig", config);
        return answer;
    }

    /** A coupon withdrawal (configId an option of the page): to a bound account, when open and covered. */
    @SuppressWarnings("unchecked")
    private Object[] couponWithdraw(int type, int configId) {
        Map<String, Object> option = null;
        List<Map<String, Object>> all = new ArrayList<>(options(DAILY, true));
        Map<String, Object> config = (Map<String, Object>) withCoupons(Endpoints.ok(new LinkedHashMap<>()))[2];
        for (Map<String, Object> tier : (List<Map<String, Object>>) ((Map<String, Object>) config.get("withdrawCouponConfig")).get("withdrawList")) {
            all.addAll((List<Map<String, Object>>) tier.get("list"));
        }
        for (Map<String, Object> o : all) {
            if (Integer.valueOf(configId).equals(o.get("id"))) {
                option = o;
            }
        }
        Map<String, Object> account = binds.get(type);
        if (option == null) {
            return Endpoints.fail(AppState.BAD_PARAM, "提现档位不存在");
        } else if (account == null) {
            return Endpoints.fail(NOT_BOUND, "请先绑定提现账号");
        } else if (!Integer.valueOf(0).equals(option.get("status"))) {
            return Endpoints.fail(AppState.BAD_PARAM, "该档位暂不可提现");
        }
        BigDecimal amount = BigDecimal.valueOf((Double) option.get("amount"));
        int coupons = (Integer) option.get("couponNum");
        if (amount.compareTo(couponCash()) > 0) {
            return Endpoints.fail(CASH_NOT_ENOUGH, "现金余额不足");
        } else if (coupons > couponNum()) {
            return Endpoints.fail(CASH_NOT_ENOUGH, "提现券不足");
        }
        state.setConfig("couponCash", couponCash().subtract(amount).toPlainString());
        state.setConfig("couponNum", couponNum() - coupons);
        couponDone.add(configId);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("type", type);
        r.put("status", 1);
        r.put("amount", amount.toPlainString());
        r.put("coin", 0);
        r.put("createTime", System.currentTimeMillis());
        r.put("alipayUserName", account.get("nickName"));
        cashRecords.add(r);
        return Endpoints.ok(new LinkedHashMap<>(r));
    }

    /** Binds the account that an Alipay / WeChat / QQ auth code stands for. */
    private Object[] bind(int type, String code) {
        if (type < 1 || type > 3) {
            return Endpoints.fail(AppState.BAD_PARAM, "不支持的提现方式");
        }
        if (isEmpty(code)) {
            return Endpoints.fail(AppState.BAD_PARAM, "授权码为空");
        }
        String[] names = {"支付宝", "微信", "QQ"};
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("type", type);
        info.put("nickName", names[type - 1] + "用户" + code.substring(Math.max(0, code.length() - 4)));
        info.put("portrait", "");
        binds.put(type, info);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("subMsg", "提现将转入" + info.get("nickName"));
        return new Object[]{AppState.OK, "绑定成功", d};
    }

    @SuppressWarnings("unchecked")
    private Object[] withBinds(Object[] answer) {
        if (answer[2] instanceof Map) {
            ((Map<String, Object>) answer[2]).put("binds", new ArrayList<>(binds.values()));
        }
        return answer;
    }

    /**
     * The coin withdrawals (status 0 "in review" is the app's 1 "in progress") and the cash ones,
     * newest first.
     */
    private List<Map<String, Object>> records() {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> w : state.withdrawals()) {
            Map<String, Object> r = new LinkedHashMap<>(w);
            r.put("type", String.valueOf(w.get("type")).matches("\\d+") ? Integer.parseInt(String.valueOf(w.get("type"))) : 0);
            r.put("status", Integer.valueOf(0).equals(w.get("status")) ? 1 : w.get("status"));
            r.put("coin", -((Number) w.get("coin")).longValue());
            r.put("alipayUserName", accountOf.get(w.get("id")));
            all.add(r);
        }
        for (Map<String, Object> r : cashRecords) {
            all.add(new LinkedHashMap<>(r));
        }
        all.sort((a, b) -> Long.compare(((Number) b.get("createTime")).longValue(), ((Number) a.get("createTime")).longValue()));
        return all;
    }

    private BigDecimal earned(String adCode) {
        return earned.getOrDefault(adCode, BigDecimal.ZERO);
    }

    private BigDecimal withdrawnOf(String adCode) {
        return withdrawn.getOrDefault(adCode, BigDecimal.ZERO);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }
}
