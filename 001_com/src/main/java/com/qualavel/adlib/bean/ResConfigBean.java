/*
 * Serializable mapping of a code to a list of ConfigBean entries, each pairing a rate string with
 * a res string; neither value is parsed or checked here.
 */
package com.qualavel.adlib.bean;

import java.io.Serializable;
import java.util.List;

public class ResConfigBean implements Serializable {
    private String code;
    private List<ConfigBean> config;

    public String getCode() {
        return this.code;
    }

    public void setCode(String str) {
        this.code = str;
    }

    public List<ConfigBean> getConfig() {
        return this.config;
    }

    public void setConfig(List<ConfigBean> list) {
        this.config = list;
    }

    /**
     * Static nested class, so instances serialize without dragging in an enclosing ResConfigBean.
     */
    public static class ConfigBean implements Serializable {
        private String rate;
        private String res;

        public String getRate() {
            return this.rate;
        }

        public void setRate(String str) {
            this.rate = str;
        }

        public String getRes() {
            return this.res;
        }

        public void setRes(String str) {
            this.res = str;
        }
    }
}
