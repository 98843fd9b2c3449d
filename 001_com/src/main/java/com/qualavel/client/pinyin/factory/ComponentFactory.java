/*
 * Provides one shared factory that hands out the keyboard's gold, expression and toolbar services
 * plus the ad business service. The instance is created lazily by the holder-class idiom, since
 * Inner is loaded only on the first getInstance call.
 */
package com.qualavel.client.pinyin.factory;

import com.qualavel.client.pinyin.express.ExpressionServiceImp;
import com.qualavel.client.pinyin.express.ExpressionServiceInterface;
import com.qualavel.client.pinyin.gold.GoldServiceImp;
import com.qualavel.client.pinyin.gold.GoldServiceInterface;
import com.qualavel.client.pinyin.toolbar.QmimeToolBarServiceImp;
import com.qualavel.client.pinyin.toolbar.QmimeToolBarServiceInterface;

import common.biz.ServiceManager;
import common.biz.service.AdBussinessService;

public class ComponentFactory {
    private ComponentFactory() {
    }

    private static class Inner
    {
        private static final ComponentFactory INSTANCE = new ComponentFactory();
    }

    public static ComponentFactory getInstance(){
        return Inner.INSTANCE;
    }

    /**
     * Each call builds a new GoldServiceImp, so a container stored in one returned instance is not
     * seen by another.
     */
    public GoldServiceInterface getGoldService(){
        return new GoldServiceImp();
    }

    public ExpressionServiceInterface getExpressionService(){
        return new ExpressionServiceImp();
    }

    public QmimeToolBarServiceInterface getToolBarService(){
        return new QmimeToolBarServiceImp();
    }

    /**
     * Unlike the other getters, this looks the service up through ServiceManager instead of
     * constructing it.
     */
    public AdBussinessService getAdBusinessService() {
        return ServiceManager.getService(AdBussinessService.class);
    }
}
