/*
 * Stand-in for the app's own server: the endpoints of the expr area (see Endpoints and AppServer),
 * with the area's state kept here, answers computed from the request and that state.
 */
package appserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The expression maker's pictures: one picture's details, collecting (a list of the user's
 * collected memes, newest first), tags the user adds, reports, the hot templates, the buzz words
 * and the search hint; the pictures the user uploads (a multipart POST: templates, or expressions
 * made with text), kept with an id after the library's, served at UPLOAD_PATH and passed by the
 * audit at once; the user's watermarks (add, list, pick the one in use, delete).
 * The pictures are those of EmotionLibrary and the uploads; paths carrying an id or a page are
 * registered for each picture of the library, for MAX_UPLOADS upload ids and for pages 1 to MAX_PAGE.
 */
final class ExpressionRoutes {
    private static final int TYPES = 4;
    private static final int MAX_PAGE = 20;
    private static final int COLLECT_PAGE_SIZE = 20;
    private static final int HOT_TEMPLATES = 8;
    private static final int MAX_UPLOADS = 50;
    private static final String UPLOAD_PATH = "/emotion/user/";

    private final AppState state;
    private final EmotionLibrary library = new EmotionLibrary();
    private final List<Long> collected = new ArrayList<>();
    private final Map<Long, List<String>> addedTags = new HashMap<>();
    private final Set<Long> reported = new HashSet<>();
    /** Uploaded pictures by id, in upload order. */
    private final Map<Long, Map<String, Object>> uploads = new LinkedHashMap<>();
    private long uploadCount;
    private final List<Map<String, Object>> watermarks = new ArrayList<>();
    private long watermarkCount;

    ExpressionRoutes(Map<String, Endpoints.Handler> routes, AppState state) {
        this.state = state;
        for (long id = 1; id <= library.size() + MAX_UPLOADS; id++) {
            final long imgId = id;
            for (int type = 0; type < TYPES; type++) {
                String base = "/images/types/" + type;
                routes.put(base + "/ids/" + id, c -> known(imgId) ? Endpoints.ok(picture(imgId)) : missing());
                routes.put(base + "/favor/" + id, c -> known(imgId) ? Endpoints.ok(collect(imgId, true)) : missing());
                routes.put(base + "/disfavor/" + id, c -> known(imgId) ? Endpoints.ok(collect(imgId, false)) : missing());
            }
            routes.put("/user/image/templates/" + id, c -> known(imgId) ? Endpoints.ok(picture(imgId)) : missing());
            routes.put("/user/image/templates/complaint/" + id, c -> {
                if (!known(imgId)) {
                    return missing();
                }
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
        routes.put("/upload/user/images", this::upload);
        routes.put("/v1/user/image/templates", c -> Endpoints.ok(templates((int) c.num("page", 1))));
        routes.put("/user/image/template/dislike", c -> {
            synchronized (this) {
                uploads.keySet().removeAll(ids(c.params.get("uploadIdList")));
            }
            return Endpoints.ok(null);
        });
        watermarkRoutes(routes);
    }

    private synchronized boolean known(long id) {
        return id >= 1 && id <= library.size() || uploads.containsKey(id);
    }

    private static Object[] missing() {
        return Endpoints.fail(AppState.BAD_PARAM, "图片不存在");
    }

    /**
     * POST /upload/user/images (multipart): each file part becomes one picture of the user, an
     * expression made (imgType 3) when imgText is given, else a template (imgType 2).
     */
    private Object[] upload(AppServer.Call c) {
        Map<String, Object> fields = new HashMap<>();
        List<Object[]> files = multipart(c.raw, fields);
        if (files.isEmpty()) {
            return Endpoints.fail(AppState.BAD_PARAM, "没有图片");
        }
        String text = fields.get("imgText") == null ? "" : String.valueOf(fields.get("imgText"));
        List<Map<String, Object>> made = new ArrayList<>();
        synchronized (this) {
            if (uploadCount + files.size() > MAX_UPLOADS) {
                return Endpoints.fail(AppState.BAD_PARAM, "上传数量已达上限");
            }
            for (Object[] file : files) {
                long id = library.size() + ++uploadCount;
                String name = String.valueOf(file[1]);
                String path = UPLOAD_PATH + id + (name.endsWith(".jpg") ? ".jpg" : ".png");
                state.publishFile(path, (byte[]) file[2]);
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("imgId", String.valueOf(id));
                bean.put("uploadId", id);
                bean.put("imgName", text);
                bean.put("url", baseUrl() + path);
                bean.put("firstUrl", baseUrl() + path);
                bean.put("weakUrl", baseUrl() + path);
                bean.put("isGif", "0");
                bean.put("styles", fields.get("styles"));
                bean.put("imgType", text.isEmpty() ? 2 : 3);
                bean.put("auditStatus", 1);
                bean.put("tags", new ArrayList<String>());
                uploads.put(id, bean);
                made.add(picture(id));
            }
        }
        return Endpoints.ok(made);
    }

    /** The user's templates (uploads without text), newest first, COLLECT_PAGE_SIZE a page. */
    private synchronized List<Map<String, Object>> templates(int page) {
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<Long, Map<String, Object>> e : uploads.entrySet()) {
            if (Integer.valueOf(2).equals(e.getValue().get("imgType"))) {
                ids.add(0, e.getKey());
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (Math.max(page, 1) - 1) * COLLECT_PAGE_SIZE; i < ids.size() && out.size() < COLLECT_PAGE_SIZE; i++) {
            out.add(picture(ids.get(i)));
        }
        return out;
    }

    /**
     * The watermarks (WatermarkData: id, watermarkText, watermarkStyle, status 1 for the one in
     * use); the one in use is also AppState's (GET /watermark/getCurrentWatermark).
     */
    private void watermarkRoutes(Map<String, Endpoints.Handler> routes) {
        routes.put("/watermark/getWatermarkList", c -> {
            int page = (int) Math.max(1, c.num("page", 1));
            int size = (int) Math.max(1, c.num("pageSize", COLLECT_PAGE_SIZE));
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (this) {
                for (int i = (page - 1) * size; i < watermarks.size() && out.size() < size; i++) {
                    out.add(new LinkedHashMap<>(watermarks.get(i)));
                }
            }
            return Endpoints.ok(out);
        });
        routes.put("/watermark/addWatermark", c -> {
            String text = c.str("watermarkText");
            if (text == null || text.trim().isEmpty()) {
                return Endpoints.fail(AppState.BAD_PARAM, "请输入水印文字");
            }
            Map<String, Object> w = new LinkedHashMap<>();
            synchronized (this) {
                w.put("id", ++watermarkCount);
                w.put("watermarkText", text.trim());
                w.put("watermarkStyle", c.str("watermarkStyle"));
                w.put("status", 0);
                watermarks.add(w);
            }
            return Endpoints.ok(new LinkedHashMap<>(w));
        });
        routes.put("/watermark/selectWatermark", c -> {
            long id = c.num("id", -1);
            Map<String, Object> chosen = null;
            synchronized (this) {
                for (Map<String, Object> w : watermarks) {
                    boolean match = ((Number) w.get("id")).longValue() == id;
                    w.put("status", match ? 1 : 0);
                    chosen = match ? w : chosen;
                }
            }
            if (chosen == null) {
                return Endpoints.fail(AppState.BAD_PARAM, "水印不存在");
            }
            state.setWatermark(chosen);
            return Endpoints.ok(new LinkedHashMap<>(chosen));
        });
        routes.put("/watermark/deleteWatermark", c -> {
            List<Long> ids = new ArrayList<>();
            for (String id : String.valueOf(c.params.get("ids")).split(",")) {
                ids.addAll(ids(Collections.singletonList(id.trim())));
            }
            synchronized (this) {
                Map<String, Object> current = state.watermark();
                if (current != null && ids.contains(((Number) current.get("id")).longValue())) {
                    state.setWatermark(null);
                }
                watermarks.removeIf(w -> ids.contains(((Number) w.get("id")).longValue()));
            }
            return Endpoints.ok(null);
        });
    }

    /** The parts of a multipart/form-data body: text fields into fields; files as {name, file name, bytes}. */
    private static List<Object[]> multipart(byte[] raw, Map<String, Object> fields) {
        List<Object[]> files = new ArrayList<>();
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        int eol = body.indexOf("\r\n");
        if (!body.startsWith("--") || eol < 0) {
            return files;
        }
        String delimiter = "\r\n" + body.substring(0, eol);
        int pos = eol + 2;
        for (int next = body.indexOf(delimiter, pos); next >= 0; next = body.indexOf(delimiter, pos)) {
            String part = body.substring(pos, next);
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd >= 0) {
                String head = part.substring(0, headEnd);
                byte[] content = part.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (fileName != null) {
                    files.add(new Object[]{name, fileName, content});
                } else if (name != null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            // Past the delimiter and the CRLF (or the closing "--") after it.
            pos = next + delimiter.length() + 2;
        }
        return files;
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private String baseUrl() {
        return String.valueOf(state.config("jumpUrl")).replace(Endpoints.MAKE_MONEY_PAGE, "");
    }

    /** One picture as EmotionBean reads it, with the user's collect, report and added tags. */
    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> picture(long id) {
        Map<String, Object> bean;
        if (uploads.containsKey(id)) {
            bean = new LinkedHashMap<>(uploads.get(id));
            bean.put("tags", new ArrayList<>((List<String>) bean.get("tags")));
        } else {
            bean = library.byIds(Collections.singletonList(id), baseUrl()).get(0);
        }
        bean.put("isFavor", collected.contains(id) ? 1 : 0);
        bean.put("reportingStatus", reported.contains(id) ? 0 : -1);
        bean.putIfAbsent("auditStatus", 1);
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
