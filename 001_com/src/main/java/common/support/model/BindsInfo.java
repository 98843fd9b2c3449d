/*
 * A bound account read from JSON. Its fields are public and also have getters, but there are no
 * setters, so values come from parsing or direct assignment.
 */
package common.support.model;

import java.io.Serializable;

/**
 * A payout account bound to the user: type 1 Alipay, 2 WeChat, 3 QQ. Stored as JSON by UserUtils.
 */
public class BindsInfo implements Serializable {
    /**
     * Compare against 1, 2 or 3; any other value matches none of the account kinds.
     */
    public int type;
    public String nickName;
    public String portrait;

    public int getType() {
        return type;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortrait() {
        return portrait;
    }
}
