/*
 * Stand-in for the app's own server: the endpoints of the ent area (see Endpoints and AppServer),
 * with the area's state kept here, answers computed from the request and that state: the NetEase
 * reader's sign-in ticket of the user (issued anew on each request).
 */
package appserver;

import java.util.Map;

final class EntertainmentRoutes {

    EntertainmentRoutes(Map<String, Endpoints.Handler> routes, AppState state) {
        routes.put("/thridpart/data/1/token", c -> Endpoints.ok("uid=" + state.userId()
                + "&ts=" + System.currentTimeMillis() / 1000));
    }
}
