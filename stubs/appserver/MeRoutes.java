/*
 * Stand-in for the app's own server: the endpoints of the me area (see Endpoints and AppServer),
 * with the area's state kept here, answers computed from the request and that state: the push
 * notice switch of the user's device, the invite code the user filled in (once, not the user's
 * own).
 */
package appserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class MeRoutes {

    /** Push notices of the device: 1 on (the default), 0 off. */
    private int notificationStatus = 1;
    /** The code of the user's inviter once bound, else null. */
    private String boundInviteCode;

    MeRoutes(Map<String, Endpoints.Handler> routes, AppState state) {
        routes.put("/profile/device", c -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("notificationStatus", notificationStatus());
            return Endpoints.ok(d);
        });
        routes.put("/profile/notification/status", c -> {
            String status = c.str("status");
            if (!"0".equals(status) && !"1".equals(status)) {
                return Endpoints.fail(AppState.BAD_PARAM, "缺少通知状态");
            }
            setNotificationStatus(Integer.parseInt(status));
            return Endpoints.ok(null);
        });
        routes.put("/invite2/accept", c -> {
            String code = c.str("inviteCode");
            if (code == null || code.trim().isEmpty()) {
                return Endpoints.fail(AppState.BAD_PARAM, "请输入邀请码");
            }
            if (code.equals(String.valueOf(state.loginData().get("inviterCode")))) {
                return Endpoints.fail(AppState.BAD_PARAM, "不能填写自己的邀请码");
            }
            return bindInviteCode(code) ? Endpoints.ok(null) : Endpoints.fail(AppState.BAD_PARAM, "已绑定过邀请码");
        });
    }

    synchronized int notificationStatus() {
        return notificationStatus;
    }

    private synchronized void setNotificationStatus(int status) {
        notificationStatus = status;
    }

    private synchronized boolean bindInviteCode(String code) {
        if (boundInviteCode != null) {
            return false;
        }
        boundInviteCode = code;
        return true;
    }
}
