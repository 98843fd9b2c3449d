/*
 * Wraps the login data in the common response envelope; Gson fills data by field name, and callers
 * read it through getData.
 */
package common.support.model.response;

import common.support.model.BaseResponse;
import common.support.model.LoginData;

/**
 * Answer of the login and user-info requests.
 */
public class LoginResponse extends BaseResponse {
    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public void setData(LoginData data) {
        this.data = data;
    }
}
