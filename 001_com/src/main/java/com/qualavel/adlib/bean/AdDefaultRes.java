/*
 * Serializable holder for two lists, default_res of AdResBean and res_config of ResConfigBean;
 * both getters return the stored list reference, which is null until set.
 */
package com.qualavel.adlib.bean;

import java.io.Serializable;
import java.util.List;

public class AdDefaultRes implements Serializable {
    private List<AdResBean> default_res;
    private List<ResConfigBean> res_config;

    public List<AdResBean> getDefault_res() {
        return this.default_res;
    }

    public void setDefault_res(List<AdResBean> list) {
        this.default_res = list;
    }

    public List<ResConfigBean> getRes_config() {
        return this.res_config;
    }

    public void setRes_config(List<ResConfigBean> list) {
        this.res_config = list;
    }
}
