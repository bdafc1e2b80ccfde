package com.bytedance.sdk.dp.utils.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service locator shared by the host part and the plugin. A registered service wins over the
 * default registered for the same interface; a null registration is ignored, so the previous
 * service (or the default) stays in place.
 */
public final class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    private final Map<Class<?>, Object> mServices = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> mDefaults = new ConcurrentHashMap<>();

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public <T> void registerService(Class<T> clazz, T service) {
        if (clazz != null && service != null) {
            mServices.put(clazz, service);
        }
    }

    public <T> void registerDefaultService(Class<T> clazz, T service) {
        if (clazz != null && service != null) {
            mDefaults.put(clazz, service);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        Object service = mServices.get(clazz);
        if (service == null) {
            service = mDefaults.get(clazz);
        }
        return (T) service;
    }
}
