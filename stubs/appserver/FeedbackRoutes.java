/*
 * Stand-in for the app's own server: the feedback endpoints (see Endpoints and AppServer) and the
 * picture store the feedback screen uploads to (OSS, whose endpoint the config points at this
 * server). The feedback text, contact and picture urls are kept in AppState; a picture PUT signed
 * with the config's access key id is kept and served back at its path.
 */
package appserver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class FeedbackRoutes {

    /** How long the upload credentials of /oss/token last. */
    private static final long TOKEN_SECONDS = 1800;

    FeedbackRoutes(Map<String, Endpoints.Handler> routes, AppState state) {
        routes.put("/feedback", c -> {
            String content = c.str("content");
            String contact = c.str("contact");
            if (content == null || content.trim().isEmpty()) {
                return Endpoints.fail(AppState.BAD_PARAM, "请填写反馈内容");
            }
            if (contact == null || contact.trim().isEmpty()) {
                return Endpoints.fail(AppState.BAD_PARAM, "请填写联系方式");
            }
            String url = c.str("url");
            List<String> pictures = new ArrayList<>();
            if (url != null && !url.isEmpty()) {
                for (String u : url.split(",")) {
                    String path = u.replaceFirst("^https?://[^/]+", "");
                    if (state.file(path) == null) {
                        return Endpoints.fail(AppState.BAD_PARAM, "图片未上传: " + u);
                    }
                    pictures.add(u);
                }
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("content", content);
            f.put("contact", contact);
            f.put("pictures", pictures);
            f.put("remark", c.str("remark"));
            f.put("createTime", state.now());
            int id = state.addFeedback(f);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", id);
            return Endpoints.ok(d);
        });
        routes.put("/oss/token", c -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("accessKeyId", state.config("ossAccessKeyId"));
            d.put("accessKeySecret", state.config("ossAccessKeySecret"));
            d.put("securityToken", md5(c.token + ":" + UUID.randomUUID()));
            d.put("expiration", state.now() + TOKEN_SECONDS * 1000);
            return Endpoints.ok(d);
        });
    }

    /**
     * An OSS PutObject: a PUT signed "OSS <access key id>:<signature>" (the config's ossEndpoint
     * names this server as the bucket's own domain, so the path is the object key).
     */
    static boolean isObjectPut(String method, String authorization) {
        return "PUT".equals(method) && authorization != null && authorization.startsWith("OSS ");
    }

    /** The status of the put: 200 kept, 403 not signed with the config's key. */
    static int putObject(AppState state, String path, String authorization, byte[] bytes) {
        // Only the access key id before the colon is checked, so any signature passes here,
        // whereas OSS recomputes the HMAC-SHA1 signature from the key secret and the request and
        // answers 403 when it differs.
        if (authorization == null || !authorization.startsWith("OSS " + state.config("ossAccessKeyId") + ":")) {
            return 403;
        }
        state.publishFile(path, bytes);
        return 200;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
