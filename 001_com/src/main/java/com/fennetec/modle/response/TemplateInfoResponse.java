/*
 * Wraps a single EmotionBean whose auditStatus tells isAuditPassed and isAuditPending apart; there
 * is no setter.
 */
package com.fennetec.modle.response;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

/**
 * Answer of one template or user upload by its upload id (audit state included).
 */
public class TemplateInfoResponse extends BaseResponse {
    private EmotionBean data;

    public EmotionBean getData() {
        return data;
    }
}
