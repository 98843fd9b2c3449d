// Stand-in for the maker's push SDK (com.brinotia.innotechpush): one pushed message; custom holds
// the sender's extra-data text.
package com.brinotia.innotechpush.bean;

import java.io.Serializable;

public class BrinotiaMessage implements Serializable {

    private final String custom;

    public BrinotiaMessage(String custom) {
        this.custom = custom;
    }

    public String getCustom() {
        return custom;
    }
}
