// Stand-in for the share / sign-in SDK (com.jk.lgxs): sign-in with a platform. A sign-in delivers
// one plain signed-in account of that platform on the main thread.
package com.jk.lgxs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class LoginXShare {

    public interface LoginListener {
        void onComplete(PlatformType type, String openId, String accessToken, String nickName);
    }

    private static LoginXShare instance;

    public static synchronized LoginXShare getInstance(Context context) {
        if (instance == null) {
            instance = new LoginXShare();
        }
        return instance;
    }

    public void login(Activity activity, final PlatformType type, final LoginListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String name = type.name().toLowerCase();
            listener.onComplete(type, "openid-" + name, "token-" + name, name + "用户");
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
