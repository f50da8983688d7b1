package db.impl;

import annotation.Alias;
import annotation.UpdateKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the stored fields of an entity class and its superclasses: every instance field except
 * transient ones and the update key.
 */
public class FieldScanner {
    public static final Map<Class<?>, List<Field>> cache = new HashMap<>();

    public static synchronized List<Field> findFields(Class<?> cls, boolean useCache) {
        if (useCache && cache.containsKey(cls)) {
            return cache.get(cls);
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || field.isAnnotationPresent(UpdateKey.class)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        if (useCache) {
            cache.put(cls, fields);
        }
        return fields;
    }

    /**
     * The Alias name when the field has one, else the field name.
     */
    public static String columnName(Field field) {
        Alias alias = field.getAnnotation(Alias.class);
        return alias != null ? alias.name() : field.getName();
    }
}
