/*
 * Gives the Me page one shared factory, created lazily. It hands out a single IMeComponent, a
 * MeComponentImpl made on the first request and reused after that. It looks the business service
 * up from ServiceManager again on every call.
 */
package com.account.factory;

import common.biz.ServiceManager;
import common.biz.service.CommonBizService;

/**
 * Hands the Me page its build-specific component and the app's business service.
 */
public class MeWidgetFactory {
    /**
     * volatile, so a thread that sees a non-null instance in the unlocked first check also sees
     * the fully built object.
     */
    private static volatile MeWidgetFactory instance;
    private IMeComponent meComponent;

    private MeWidgetFactory() {
    }

    public static MeWidgetFactory getInstance() {
        if (instance == null) {
            synchronized (MeWidgetFactory.class) {
                // This second check, made under the lock, stops two threads that both passed the
                // first check from each creating a factory.
                if (instance == null) {
                    instance = new MeWidgetFactory();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized, so threads racing on the first call still share one component.
     */
    public synchronized IMeComponent getMeComponent() {
        if (meComponent == null) {
            meComponent = new MeComponentImpl();
        }
        return meComponent;
    }

    /**
     * CommonBizService.EMPTY when the app registered no implementation.
     */
    public CommonBizService getCommonService() {
        return ServiceManager.getService(CommonBizService.class);
    }
}
