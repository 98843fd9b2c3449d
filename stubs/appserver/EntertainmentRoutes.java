/*
 * Stand-in for the app's own server: the endpoints of one area (see Endpoints and AppServer),
 * with the area's state kept here, answers computed from the request and that state.
 */
package appserver;

import java.util.Map;

final class EntertainmentRoutes {

    EntertainmentRoutes(Map<String, Endpoints.Handler> routes, AppState state) {
    }
}
