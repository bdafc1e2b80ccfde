package com.bytedance.sdk.dp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of every widget parameter class; {@link IDPWidgetFactory#create} picks the widget by the
 * parameter's class. {@link #toString()} lists the public fields (logged by the factory).
 */
public abstract class DPWidgetParam {

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
        boolean first = true;
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(field.getName()).append('=');
            try {
                sb.append(field.get(this));
            } catch (IllegalAccessException e) {
                sb.append('?');
            }
        }
        return sb.append('}').toString();
    }
}
