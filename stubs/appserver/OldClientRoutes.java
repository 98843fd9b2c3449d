/*
 * Stand-in for the app's own server: the endpoints of the older client layer's screens (see
 * Endpoints and AppServer), answers computed from the request and the server's state: the
 * "two yuan" cash-out activity (GET /two/info), whose days are counted from the user's coin log.
 */
package appserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OldClientRoutes {

    /** Days of the activity, counted from the first day the user earned coins. */
    static final int TWO_DAYS = 7;
    /** Coins a day needs to count for the activity. */
    static final int TWO_DAY_COINS = 100;
    /** twoStatus: days still to do (1), cash-out open (2), cashed out (3, config "twoStatus"). */
    static final int TWO_UNFINISHED = 1;
    static final int TWO_UNCASHED = 2;
    static final int TWO_CASHED = 3;
    /** The new-user tasks the activity page lists. */
    private static final List<String> TWO_TASK_CODES = Arrays.asList("N1_REG_PHONE", "N2_INPUT_CODE",
            "N3_THREE_TW", "N19_SET_TW", "G23_INVITE_SHARE");

    OldClientRoutes(Map<String, Endpoints.Handler> routes, AppState state) {
        routes.put("/two/info", c -> Endpoints.ok(twoInfo(state)));
    }

    /** Cash2YuanTask as the app reads it: days, needDays, twoStatus, tasks. */
    private static Map<String, Object> twoInfo(AppState state) {
        Map<String, Long> earned = new LinkedHashMap<>();
        for (Map<String, Object> line : state.coinLog()) {
            long coin = ((Number) line.get("coin")).longValue();
            if (coin > 0) {
                earned.merge((String) line.get("day"), coin, Long::sum);
            }
        }
        LocalDate start = state.today();
        for (String day : earned.keySet()) {
            LocalDate d = LocalDate.parse(day);
            if (d.isBefore(start)) {
                start = d;
            }
        }
        List<Map<String, Object>> days = new ArrayList<>();
        int needDays = 0;
        for (int i = 0; i < TWO_DAYS; i++) {
            LocalDate d = start.plusDays(i);
            long coins = earned.getOrDefault(d.toString(), 0L);
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("today", d.equals(state.today()));
            day.put("minCoin", 0);
            day.put("maxCoin", TWO_DAY_COINS);
            day.put("userCoin", Math.min(coins, TWO_DAY_COINS));
            day.put("hasFinish", coins >= TWO_DAY_COINS);
            if (coins < TWO_DAY_COINS) {
                needDays++;
            }
            days.add(day);
        }
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (Map<String, Object> task : state.tasks()) {
            if (TWO_TASK_CODES.contains(task.get("code"))) {
                tasks.add(task);
            }
        }
        Object cashed = state.config("twoStatus");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("days", days);
        d.put("needDays", needDays);
        d.put("twoStatus", Integer.valueOf(TWO_CASHED).equals(cashed) ? TWO_CASHED
                : needDays == 0 ? TWO_UNCASHED : TWO_UNFINISHED);
        d.put("tasks", tasks);
        return d;
    }
}
