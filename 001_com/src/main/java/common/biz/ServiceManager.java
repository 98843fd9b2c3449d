package common.biz;

import java.util.HashMap;
import java.util.Map;

import common.biz.service.CommonBizService;
import common.support.utils.Logger;

/**
 * Hands out the implementations of the module service interfaces (common.biz.service.*).
 * An implementation is either registered by the app at start-up, or created on first request
 * from the implementation class known for the interface (modules that are not part of a build
 * then simply have no implementation).
 */
public final class ServiceManager {

    private static final String TAG = "ServiceManager";

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    /**
     * interface name -> implementation class name
     */
    private static final Map<String, String> IMPLEMENTATIONS = new HashMap<>();

    static {
        IMPLEMENTATIONS.put("common.biz.service.CommonBizService", "com.qualavel.client.CommonBizServiceImpl");
        IMPLEMENTATIONS.put("common.biz.service.FastAppComService", "com.brinotia.jb.combusiness.FastAppComServiceImp");
        IMPLEMENTATIONS.put("common.biz.service.FastAppAdService", "com.qualavel.client.FastAppAdServiceImpl");
        IMPLEMENTATIONS.put("common.biz.service.AdBussinessService", "com.qualavel.adlib.AdBussinessServiceImpl");
        IMPLEMENTATIONS.put("common.biz.service.HybridsService", "common.biz.impl.HybridsServiceImpl");
    }

    private ServiceManager() {
    }

    /**
     * Creates the known implementations now instead of on first use.
     */
    public static void init() {
        for (String interfaceName : IMPLEMENTATIONS.keySet()) {
            try {
                getService(Class.forName(interfaceName));
            } catch (ClassNotFoundException e) {
                Logger.e(TAG, "no interface " + interfaceName);
            }
        }
    }

    public static synchronized <T> void registerService(Class<T> clazz, T service) {
        if (clazz == null || service == null) {
            return;
        }
        SERVICES.put(clazz, service);
    }

    /**
     * @return the implementation of clazz, CommonBizService.EMPTY for CommonBizService without
     * an implementation, otherwise null when no implementation is available
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        Object service = SERVICES.get(clazz);
        if (service == null) {
            service = createService(clazz);
            if (service != null) {
                SERVICES.put(clazz, service);
            }
        }
        if (service == null && clazz == CommonBizService.class) {
            return (T) CommonBizService.EMPTY;
        }
        return (T) service;
    }

    private static Object createService(Class<?> clazz) {
        String implName = IMPLEMENTATIONS.get(clazz.getName());
        if (implName == null) {
            Logger.e(TAG, "no implementation known for " + clazz.getName());
            return null;
        }
        try {
            Class<?> implClass = Class.forName(implName);
            if (!clazz.isAssignableFrom(implClass)) {
                Logger.e(TAG, implName + " does not implement " + clazz.getName());
                return null;
            }
            return implClass.newInstance();
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "implementation not in this build: " + implName);
        } catch (Exception e) {
            Logger.e(TAG, "cannot create " + implName + ": " + e.getMessage());
        }
        return null;
    }
}
