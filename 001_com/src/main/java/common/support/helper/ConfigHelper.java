/*
 * Sends two requests through CQRequestTool. reportKeyboardStatus checks whether this input method
 * is the default and compares the "1"/"0" result with the last value stored under
 * save_keyboard_status. It posts the status together with the stored client id only when that
 * value has changed. requestKeyboardPopConfig fetches a KeyboardPopData and hands it to
 * ConfigUtils to be saved.
 */
package common.support.helper;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;

import common.support.model.BaseResponse;
import common.support.model.response.KeyboardPopData;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.BasePermissionUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;

import java.util.HashMap;

public class ConfigHelper {

    public static void reportKeyboardStatus(final Context context) {
        if (context == null) {
            return;
        }
        String status;
        if (BasePermissionUtils.checkIsDefault(context)) {
            status = "1";
        } else {
            status = "0";
        }

        String string = (String) SPUtils.get(context, "save_keyboard_status", "");
        if (status.equals(string)) {
            return;
        }

        // The new status is stored before the request is sent, and failures are ignored. A report
        // that fails is therefore not sent again until the status changes once more.
        SPUtils.put(context, "save_keyboard_status", status);

        final String finalStatus = status;
        CQRequestTool.reportKeyboardStatus(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap values) {
                // The clientId is read when the request builds its params, and it is an empty
                // string if none has been saved.
                String clientId = (String) SPUtils.get(context, "save_client_id", "");
                values.put("status", finalStatus);
                values.put("clientId", clientId);
                return values;
            }

            @Override
            public void onSuccess(Object Data) {

            }

            @Override
            public void onFail(int errorCode, String Message, Object Data) {

            }
        });
    }

    public static void requestKeyboardPopConfig(final Context context) {
        CQRequestTool.getKeyboardPopConfig(context,
                KeyboardPopData.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(Object Data) {
                        // Only a KeyboardPopData result is saved. Any other result, or a failure,
                        // leaves the previously saved config as it was.
                        if (Data instanceof KeyboardPopData) {
                            ConfigUtils.saveKeyboardPopAct((KeyboardPopData) Data);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String Message, Object Data) {

                    }
                });

    }

}
