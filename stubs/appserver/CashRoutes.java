/*
 * Stand-in for the app's own server: the endpoints of the cash area (see Endpoints and AppServer),
 * with the area's state kept here, answers computed from the request and that state: the payout
 * accounts bound to the user (Alipay sign-in info, binding by auth code), withdrawals only to a
 * bound account, the records in the app's status codes, the withdrawal basic info, and the
 * "one hundred" cash of the CPC tasks (an amount offered per task, earned when the task is
 * finished, withdrawn as cash).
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
        put(routes, "/withdrawCoupon/info", c -> withBinds(walletInfo.answer(c)));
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
