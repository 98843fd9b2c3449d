// Stand-in for the native pinyin engine (com.lib.pinyincore.cloud): one prediction of the cloud
// prefetch, the condition text and its follow-up words.
package com.lib.pinyincore.cloud;

import com.lib.pinyincore.JavaCloudAssociativeItem;

import java.util.ArrayList;
import java.util.List;

public class Predict {
    private String cond;
    private List<JavaCloudAssociativeItem> cands = new ArrayList<>();

    public String getCond() {
        return cond;
    }

    public void setCond(String cond) {
        this.cond = cond;
    }

    public List<JavaCloudAssociativeItem> getCands() {
        return cands;
    }

    public void setCands(List<JavaCloudAssociativeItem> cands) {
        this.cands = cands;
    }
}
