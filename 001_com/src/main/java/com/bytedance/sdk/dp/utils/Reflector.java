package com.bytedance.sdk.dp.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Small reflection helper over one class (and, from with(), one object).
 */
public class Reflector {

    private final Class<?> type;

    private Reflector(Class<?> type) {
        this.type = type;
    }

    /**
     * Loads the class through the given loader.
     */
    public static Reflector on(String className, boolean initialize, ClassLoader loader) throws ClassNotFoundException {
        return new Reflector(Class.forName(className, initialize, loader));
    }

    public static Reflector with(Object object) {
        return new Reflector(object.getClass());
    }

    /**
     * A declared constructor with these parameter types, made accessible.
     */
    public Constructor<?> constructor(Class<?>... parameterTypes) throws NoSuchMethodException {
        Constructor<?> constructor = type.getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(true);
        return constructor;
    }

    /**
     * A field of the class or of one of its superclasses, made accessible.
     */
    public Field field(String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
