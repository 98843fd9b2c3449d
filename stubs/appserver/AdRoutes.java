/*
 * Stand-in for the app's own server: the endpoints of the ads area (see Endpoints and AppServer),
 * with the area's state kept here, answers computed from the request and that state. It also
 * stands in for the outside ad server of the API ad channels (the app's AdApiUrls setting points
 * there): the video ad request, its tracking links and the video file.
 */
package appserver;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdRoutes {

    /**
     * The ad positions of the coin flows (pop cards "_1", reward videos "_2": the keyboard's, the
     * sign-in doubling's, the typing box's, the task list's small video) that the server configures
     * at start, each filled by the CPC network (dspCode 13) with one slot of the same name. The
     * position config endpoints (/config/ad, /ad/realTimeAd4Android) answer them.
     */
    static final String[] POSITIONS = {"key_coin_1", "key_coin_2", "key_doublecoin_1", "task_coin_1",
            "task_tongyong_2", "key_super_doublecoin_1", "key_super_coin_2", "signin_doublecoin_1",
            "signin_coin_2", "timeaward_coin_2", "timeaward_doublecoin_1", "video_openlimit_1",
            "video_openfailed_1", "signin_new_extracoin_2", "act_money_nocnvert_2", "task_smallvideo_2",
            "key_addedcoin_2", "act_money_speed_2"};

    /** The outside ad server's video ad request (the path of YDaoConstant's address). */
    static final String API_VIDEO_REQUEST = "/gorgon/request.s";
    /** The video every API video ad plays, and the tracking links its ads carry. */
    static final String API_VIDEO_FILE = "/adx/video/reward.mp4";
    static final String API_TRACK = "/adx/track";
    /** Answer codes of the ad request: no slot id, a request whose s does not sign it. */
    static final int API_NO_SLOT = 1002;
    static final int API_BAD_SIGN = 1001;

    AdRoutes(Map<String, Endpoints.Handler> routes, Map<String, Endpoints.PlainHandler> plain, AppState state) {
        for (String code : POSITIONS) {
            state.setAdPosition(code, cpcChannel(code));
        }
        byte[] video = new byte[4096];
        byte[] head = "\0\0\0\u0018ftypmp42".getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(head, 0, video, 0, head.length);
        state.publishFile(API_VIDEO_FILE, video);
        plain.put(API_VIDEO_REQUEST, c -> apiVideoAd(c, state));
        plain.put(API_TRACK, c -> {
            state.record(c.path, c.params);
            return "{}";
        });
    }

    /**
     * One video ad for the slot in "id", with the fields the app's YdaoVideoData reads. The request
     * is signed as the app's YdaoParametersController builds it: "s" is the base64 of the other
     * parameters ("id=...&av=...&wifi=..."), reversed character by character.
     */
    static String apiVideoAd(AppServer.Call c, AppState state) {
        Map<String, Object> ad = new LinkedHashMap<>();
        String id = c.str("id");
        if (id == null || id.isEmpty()) {
            ad.put("code", API_NO_SLOT);
        } else if (!signed(c.str("s"), id)) {
            ad.put("code", API_BAD_SIGN);
        } else {
            String base = String.valueOf(state.config("jumpUrl")).replace(Endpoints.MAKE_MONEY_PAGE, "");
            ad.put("code", 0);
            ad.put("title", "视频广告 " + id);
            ad.put("text", "看完视频领取奖励");
            ad.put("ctaText", "查看详情");
            ad.put("ydAdType", 0);
            ad.put("videourl", base + API_VIDEO_FILE);
            ad.put("imptracker", Collections.singletonList(base + API_TRACK + "?e=show&id=" + id));
            ad.put("clktrackers", Collections.singletonList(base + API_TRACK + "?e=click&id=" + id));
        }
        return new Gson().toJson(ad);
    }

    private static boolean signed(String s, String id) {
        if (s == null) {
            return false;
        }
        // The query's "+" arrive as spaces.
        String encoded = new StringBuilder(s.replace(' ', '+')).reverse().toString();
        try {
            String text = new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
            return text.startsWith("id=" + id + "&");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** One channel (AdChannelBean): the CPC network with the slot named after the position. */
    static List<Map<String, Object>> cpcChannel(String slot) {
        return channel("13", slot);
    }

    /** One channel: an API video network (dspCode 5, asked at the outside ad server) with the slot. */
    public static List<Map<String, Object>> apiVideoChannel(String slot) {
        return channel("5", slot);
    }

    private static List<Map<String, Object>> channel(String dspCode, String slot) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("dspPositionCode", slot);
        group.put("probability", "1");
        group.put("requests", "1");
        List<Object> probGroup = new ArrayList<>();
        probGroup.add(group);
        Map<String, Object> channel = new LinkedHashMap<>();
        channel.put("dspCode", dspCode);
        channel.put("probability", "1");
        channel.put("positionType", "1");
        channel.put("probGroup", probGroup);
        List<Map<String, Object>> l = new ArrayList<>();
        l.add(channel);
        return l;
    }
}
