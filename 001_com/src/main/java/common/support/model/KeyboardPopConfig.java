/*
 * Groups the bubble kinds of one activity under its activeCode, so a caller finds the group by
 * code and then picks from configList.
 */
package common.support.model;

import java.util.List;

/**
 * The keyboard bubbles of one activity, found by its activeCode.
 */
public class KeyboardPopConfig {
    /**
     * Lookup key, compared as a string.
     */
    private String activeCode;
    /**
     * May be null or empty, in which case the activity offers no bubble.
     */
    private List<KeyboardPopBean> configList;

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public List<KeyboardPopBean> getConfigList() {
        return configList;
    }

    public void setConfigList(List<KeyboardPopBean> configList) {
        this.configList = configList;
    }
}
