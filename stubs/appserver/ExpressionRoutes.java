/*
 * Stand-in for the app's own server: the endpoints of the expr area (see Endpoints and AppServer),
 * with the area's state kept here, answers computed from the request and that state.
 */
package appserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The expression maker's pictures: one picture's details, collecting (a list of the user's
 * collected memes, newest first), tags the user adds, reports, the hot templates, the buzz words
 * and the search hint.
 * The pictures are those of EmotionLibrary; paths carrying an id or a page are registered for
 * each picture of the library and for pages 1 to MAX_PAGE.
 */
final class ExpressionRoutes {
    private static final int TYPES = 4;
    private static final int MAX_PAGE = 20;
    private static final int COLLECT_PAGE_SIZE = 20;
    private static final int HOT_TEMPLATES = 8;

    private final AppState state;
    private final EmotionLibrary library = new EmotionLibrary();
    private final List<Long> collected = new ArrayList<>();
    private final Map<Long, List<String>> addedTags = new HashMap<>();
    private final Set<Long> reported = new HashSet<>();

    ExpressionRoutes(Map<String, Endpoints.Handler> routes, AppState state) {
        this.state = state;
        for (long id = 1; id <= library.size(); id++) {
            final long imgId = id;
            for (int type = 0; type < TYPES; type++) {
                String base = "/images/types/" + type;
                routes.put(base + "/ids/" + id, c -> Endpoints.ok(picture(imgId)));
                routes.put(base + "/favor/" + id, c -> Endpoints.ok(collect(imgId, true)));
                routes.put(base + "/disfavor/" + id, c -> Endpoints.ok(collect(imgId, false)));
            }
            routes.put("/user/image/templates/" + id, c -> Endpoints.ok(picture(imgId)));
            routes.put("/user/image/templates/complaint/" + id, c -> {
                if (c.num("reason", 0) <= 0) {
                    return Endpoints.fail(AppState.BAD_PARAM, "请选择举报理由");
                }
                synchronized (this) {
                    reported.add(imgId);
                }
                return Endpoints.ok(null);
            });
        }
        for (int page = 1; page <= MAX_PAGE; page++) {
            final int p = page;
            routes.put("/favorite/user/list/" + page, c -> Endpoints.ok(collectedPage(p)));
        }
        routes.put("/favorite/user/like", c -> {
            long id = c.num("imgId", -1);
            return known(id) ? Endpoints.ok(collect(id, true)) : Endpoints.fail(AppState.BAD_PARAM, "图片不存在");
        });
        routes.put("/favorite/user/dislike", c -> {
            for (long id : ids(c.params.get("imgIdList"))) {
                collect(id, false);
            }
            return Endpoints.ok(null);
        });
        routes.put("/tag/add", c -> {
            long id = c.num("imgId", c.num("uploadId", -1));
            Object t = c.params.get("tags");
            if (!known(id) || !(t instanceof List) || ((List<?>) t).isEmpty()) {
                return Endpoints.fail(AppState.BAD_PARAM, "缺少图片或标签");
            }
            synchronized (this) {
                List<String> own = addedTags.computeIfAbsent(id, k -> new ArrayList<>());
                for (Object tag : (List<?>) t) {
                    if (!own.contains(String.valueOf(tag))) {
                        own.add(String.valueOf(tag));
                    }
                }
            }
            return Endpoints.ok(picture(id));
        });
        routes.put("/v1/user/image/templates/hot/app", c -> {
            List<Map<String, Object>> hot = new ArrayList<>();
            for (long id = 1; id <= Math.min(HOT_TEMPLATES, library.size()); id++) {
                hot.add(picture(id));
            }
            return Endpoints.ok(hot);
        });
        routes.put("/buzzword/text", c -> Endpoints.ok(library.hotWords()));
        routes.put("/buzzword/placeholder", c -> Endpoints.ok("搜一搜：" + library.hotWords().get(0)));
    }

    private boolean known(long id) {
        return id >= 1 && id <= library.size();
    }

    private String baseUrl() {
        return String.valueOf(state.config("jumpUrl")).replace(Endpoints.MAKE_MONEY_PAGE, "");
    }

    /** One picture as EmotionBean reads it, with the user's collect, report and added tags. */
    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> picture(long id) {
        Map<String, Object> bean = library.byIds(Collections.singletonList(id), baseUrl()).get(0);
        bean.put("isFavor", collected.contains(id) ? 1 : 0);
        bean.put("reportingStatus", reported.contains(id) ? 0 : -1);
        bean.put("auditStatus", 1);
        List<String> tags = (List<String>) bean.get("tags");
        for (String tag : addedTags.getOrDefault(id, Collections.<String>emptyList())) {
            if (!tags.contains(tag)) {
                tags.add(tag);
            }
        }
        return bean;
    }

    private synchronized Map<String, Object> collect(long id, boolean add) {
        collected.remove(id);
        if (add) {
            collected.add(0, id);
        }
        return picture(id);
    }

    private synchronized List<Map<String, Object>> collectedPage(int page) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (page - 1) * COLLECT_PAGE_SIZE; i < collected.size() && out.size() < COLLECT_PAGE_SIZE; i++) {
            out.add(picture(collected.get(i)));
        }
        return out;
    }

    private static List<Long> ids(Object list) {
        List<Long> out = new ArrayList<>();
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                try {
                    out.add((long) Double.parseDouble(String.valueOf(o)));
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
        }
        return out;
    }
}
