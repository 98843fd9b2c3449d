// Stand-in for the Getui push SDK (com.igexin.sdk): the result of a command (tag, alias, feedback).
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
