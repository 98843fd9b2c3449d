/*
 * Keeps one lazily created helper that adds the push client id to OkGo's common headers, which
 * every later request carries.
 */
package common.support.okgo;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import common.support.utils.StringUtils;

/**
 * Common headers of the app's OkGo requests.
 */
public class OKGoHelper {

    /**
     * Declared volatile so that the double-checked creation in getInstance hands other threads a
     * fully built object.
     */
    private static volatile OKGoHelper instance;

    public static OKGoHelper getInstance() {
        if (instance == null) {
            synchronized (OKGoHelper.class) {
                if (instance == null) {
                    instance = new OKGoHelper();
                }
            }
        }
        return instance;
    }

    private OKGoHelper() {
    }

    /**
     * Adds the push client id to the headers every later request carries.
     */
    public void setOkGoHeader(Context context, String clientId) {
        HttpHeaders headers = new HttpHeaders();
        // noNull keeps a null client id from reaching the header value.
        headers.put("clientId", StringUtils.noNull(clientId));
        OkGo.getInstance().addCommonHeaders(headers);
    }
}
