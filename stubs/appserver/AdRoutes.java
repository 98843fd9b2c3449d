/*
 * Stand-in for the app's own server: the endpoints of the ads area (see Endpoints and AppServer),
 * with the area's state kept here, answers computed from the request and that state.
 */
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AdRoutes {

    /**
     * The ad positions of the keyboard's coin flows (pop cards "_1", reward videos "_2") that the
     * server configures at start, each filled by the CPC network (dspCode 13) with one slot of the
     * same name. The position config endpoints (/config/ad, /ad/realTimeAd4Android) answer them.
     */
    static final String[] POSITIONS = {"key_coin_1", "key_coin_2", "key_doublecoin_1", "task_coin_1",
            "task_tongyong_2", "key_super_doublecoin_1", "key_super_coin_2", "signin_doublecoin_1",
            "signin_coin_2", "timeaward_coin_2", "timeaward_doublecoin_1", "video_openlimit_1",
            "video_openfailed_1"};

    AdRoutes(Map<String, Endpoints.Handler> routes, AppState state) {
        for (String code : POSITIONS) {
            state.setAdPosition(code, cpcChannel(code));
        }
    }

    /** One channel (AdChannelBean): the CPC network with the slot named after the position. */
    static List<Map<String, Object>> cpcChannel(String slot) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("dspPositionCode", slot);
        group.put("probability", "1");
        group.put("requests", "1");
        List<Object> probGroup = new ArrayList<>();
        probGroup.add(group);
        Map<String, Object> channel = new LinkedHashMap<>();
        channel.put("dspCode", "13");
        channel.put("probability", "1");
        channel.put("positionType", "1");
        channel.put("probGroup", probGroup);
        List<Map<String, Object>> l = new ArrayList<>();
        l.add(channel);
        return l;
    }
}
