/*
 * Part of the in-memory Firebase Realtime Database stand-in: turns beans into the tree's data
 * (maps, Long, Double, String, Boolean) by their public getters and fields, and back by a no-arg
 * constructor, setters and public fields.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

final class Mapper {
    private Mapper() {
    }

    @SuppressWarnings("unchecked")
    static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            if (value instanceof Float || value instanceof Double) {
                return (number == Math.rint(number) && !Double.isInfinite(number)) ? (Object) (long) number : number;
            }
            return ((Number) value).longValue();
        }
        Map<String, Object> data = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet()) {
                putData(data, String.valueOf(entry.getKey()), entry.getValue());
            }
            return data;
        }
        try {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) putData(data, field.getName(), field.get(value));
            }
            for (Method method : value.getClass().getMethods()) {
                String name = property(method);
                if (name != null) putData(data, name, method.invoke(value));
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't serialize " + value.getClass().getName(), e);
        }
        return data;
    }

    private static void putData(Map<String, Object> data, String key, Object value) {
        Object converted = toData(value);
        if (converted != null) data.put(key, converted);
    }

    /** The property a public getter reads, or null for any other method. */
    private static String property(Method method) {
        String name = method.getName();
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getDeclaringClass() == Object.class) return null;
        int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
        if (prefix == 0 || name.length() == prefix) return null;
        return Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
    }

    @SuppressWarnings("unchecked")
    static <T> T fromData(Object data, Class<T> type) {
        if (data == null) return null;
        Class<?> boxed = box(type);
        if (boxed.isInstance(data)) {
            return (T) data;
        }
        if (data instanceof Number && Number.class.isAssignableFrom(boxed)) {
            Number number = (Number) data;
            // A Long outside the int range wraps silently here and a Double is truncated, where
            // the real client's mapper throws a DatabaseException rather than lose the value.
            if (boxed == Integer.class) return (T) Integer.valueOf(number.intValue());
            if (boxed == Long.class) return (T) Long.valueOf(number.longValue());
            if (boxed == Float.class) return (T) Float.valueOf(number.floatValue());
            if (boxed == Double.class) return (T) Double.valueOf(number.doubleValue());
        }
        if (!(data instanceof Map)) {
            throw new DatabaseException("Can't convert " + data.getClass().getName() + " to " + type.getName());
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) data).entrySet()) {
                set(bean, entry.getKey(), entry.getValue());
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException(type.getName() + " has no no-arg constructor", e);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't create " + type.getName(), e);
        }
    }

    private static void set(Object bean, String key, Object value) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                method.invoke(bean, fromData(value, method.getParameterTypes()[0]));
                return;
            }
        }
        try {
            Field field = bean.getClass().getField(key);
            field.set(bean, fromData(value, field.getType()));
        } catch (NoSuchFieldException e) {
            // a key with no property is left out, as the real client does
        }
    }

    private static Class<?> box(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == boolean.class) return Boolean.class;
        return type;
    }
}
