/*
 * Stand-in for the app's own server: the endpoints of the push area (see Endpoints and AppServer),
 * with the area's state kept here, answers computed from the request and that state.
 */
package appserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PushRoutes {

    /** The device's push client id by channel (clientType: 2 the maker's push; 1 Getui, which sends none). */
    private final Map<Long, String> clientIds = new ConcurrentHashMap<>();

    PushRoutes(Map<String, Endpoints.Handler> routes, AppState state) {
        routes.put("/push/setClientId", c -> {
            String clientId = c.str("clientId");
            if (clientId == null || clientId.isEmpty()) {
                return Endpoints.fail(AppState.BAD_PARAM, "clientId不能为空");
            }
            long type = c.num("clientType", 1);
            clientIds.put(type, clientId);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("clientId", clientId);
            data.put("clientType", type);
            return Endpoints.ok(data);
        });
    }
}
