/*
 * Plain Serializable holder of the four values a third-party sign-in returns; every field is
 * public and mutable.
 */
package common.support.model;

import java.io.Serializable;

/**
 * What a third-party sign-in hands back (sent as extInfo when binding or logging in with it).
 */
public class LoginExtInfo implements Serializable {
    public String openId;
    public String accessToken;
    public String nickName;
    public String portrait;
}
