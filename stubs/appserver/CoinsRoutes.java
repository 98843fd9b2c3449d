/*
 * Stand-in for the app's own server: the endpoints of the coins area (see Endpoints and AppServer),
 * with the area's state kept here, answers computed from the request and that state.
 *
 * - The sign-in task carries its event (config signUpEventId), which the sign detail page claims
 *   through /coin/add; /home/info's signUpResp also tells whether today's sign-in was doubled
 *   (doubleStatus 1) and what doubling adds (doubleCoin).
 * - /signup/tabs: the sign detail page's recommended tasks, one per task that is not the sign-in
 *   (status 1 while it still pays today, 3 when done for today; prize: its coins).
 * - /home/typing/extraReward/*: the typing tab's extra reward of the day. Each extra task
 *   (EXTRA_TASKS: code and how often) counts what the app reports; when all are done the reward
 *   can be claimed once (status 1: tasks open, 2: to claim, 3: claimed). /home/typing/info carries
 *   the same three fields.
 */
package appserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CoinsRoutes {

    /** The extra tasks of a day and how often each must be done. */
    static final String[][] EXTRA_TASKS = {{"TYPING_ACCELERATE", "1"}, {"DIGITAL_COIN", "3"},
            {"RED_ENVELOPE", "1"}, {"BOX", "1"}};
    static final int EXTRA_REWARD_COIN = 200;

    private final AppState state;
    private LocalDate extraDay;
    private final Map<String, Integer> extraDone = new LinkedHashMap<>();
    private boolean extraReceived;

    CoinsRoutes(Map<String, Endpoints.Handler> routes, AppState state) {
        this.state = state;
        Map<String, Object> sign = state.task(AppState.SIGN_UP_CODE);
        if (sign != null && sign.get("events") == null) {
            sign.remove("finshNum");
            Map<String, Object> ev = new LinkedHashMap<>();
            ev.put("eventId", String.valueOf(state.config("signUpEventId")));
            ev.put("coin", sign.get("coin"));
            List<Map<String, Object>> events = new ArrayList<>();
            events.add(ev);
            sign.put("events", events);
            state.addTask(sign);
        }
        Endpoints.Handler home = routes.get("/home/info");
        routes.put("/home/info", c -> withDouble(home.answer(c)));
        routes.put("/signup/tabs", c -> Endpoints.ok(recommendTasks()));
        Endpoints.Handler typing = routes.get("/home/typing/info");
        routes.put("/home/typing/info", c -> {
            Object[] a = typing.answer(c);
            if (a[2] instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> d = (Map<String, Object>) a[2];
                d.putAll(extraReward());
            }
            return a;
        });
        routes.put("/home/typing/extraReward/report", c -> {
            String code = c.str("extraTaskCode");
            Integer max = extraMax(code);
            if (max == null) {
                return Endpoints.fail(AppState.BAD_PARAM, "任务不存在");
            }
            synchronized (this) {
                newDay();
                extraDone.put(code, Math.min(max, extraDone.getOrDefault(code, 0) + 1));
            }
            return Endpoints.ok(extraReward());
        });
        routes.put("/home/typing/extraReward/receiveCoin", c -> {
            synchronized (this) {
                if (extraStatus() != 2) {
                    return Endpoints.fail(AppState.NOT_YET, extraReceived ? "额外奖励已领取" : "额外任务还没完成");
                }
                extraReceived = true;
            }
            state.addCoins(EXTRA_REWARD_COIN, "打字额外奖励");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("extraRewardCoin", EXTRA_REWARD_COIN);
            return Endpoints.ok(d);
        });
    }

    @SuppressWarnings("unchecked")
    private Object[] withDouble(Object[] answer) {
        if (!(answer[2] instanceof Map) || !(((Map<String, Object>) answer[2]).get("signUpResp") instanceof Map)) {
            return answer;
        }
        Map<String, Object> s = (Map<String, Object>) ((Map<String, Object>) answer[2]).get("signUpResp");
        boolean signed = state.signedToday();
        s.put("doubleCoin", state.signReward(signed ? state.signRun() : state.signRun() + 1));
        String doubled = state.task(AppState.SIGN_UP_CODE).get("name") + "翻倍";
        int status = 0;
        for (Map<String, Object> line : state.coinLog()) {
            if (doubled.equals(line.get("title")) && state.today().toString().equals(line.get("day"))) {
                status = 1;
            }
        }
        s.put("doubleStatus", status);
        return answer;
    }

    private List<Map<String, Object>> recommendTasks() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : state.tasks()) {
            String code = String.valueOf(t.get("code"));
            if (AppState.SIGN_UP_CODE.equals(code) || AppState.GAME_TAB_CODE.equals(code)) {
                continue;
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", t.get("id"));
            r.put("taskId", t.get("id"));
            r.put("title", t.get("name"));
            r.put("smallImage", t.get("icon"));
            r.put("status", state.doneForToday(code) ? 3 : 1);
            r.put("prize", t.get("coin"));
            r.put("coinTask", t);
            list.add(r);
        }
        return list;
    }

    private static Integer extraMax(String code) {
        for (String[] t : EXTRA_TASKS) {
            if (t[0].equals(code)) {
                return Integer.valueOf(t[1]);
            }
        }
        return null;
    }

    private void newDay() {
        if (!state.today().equals(extraDay)) {
            extraDay = state.today();
            extraDone.clear();
            extraReceived = false;
        }
    }

    private int extraStatus() {
        newDay();
        if (extraReceived) {
            return 3;
        }
        for (String[] t : EXTRA_TASKS) {
            if (extraDone.getOrDefault(t[0], 0) < Integer.parseInt(t[1])) {
                return 1;
            }
        }
        return 2;
    }

    /** The extra reward fields as TypingPageResponse.Data and ExtraRewardResponse.Data read them. */
    private synchronized Map<String, Object> extraReward() {
        int status = extraStatus();
        List<Map<String, Object>> config = new ArrayList<>();
        for (String[] t : EXTRA_TASKS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("extraTaskCode", t[0]);
            item.put("currentNum", extraDone.getOrDefault(t[0], 0));
            item.put("maxNum", Integer.parseInt(t[1]));
            config.add(item);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("extraRewardCoin", EXTRA_REWARD_COIN);
        d.put("extraRewardStatus", status);
        d.put("extraRewardConfig", config);
        return d;
    }
}
