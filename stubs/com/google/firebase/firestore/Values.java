/*
 * Stand-in for Firebase Firestore (a cloud database): the value rules of the in-memory store.
 * Written values become plain data (String, Boolean, Long, Double, Date, List, Map, null, or a
 * DocumentReference); objects are read through their getters and public fields (@Exclude left
 * out, a null @ServerTimestamp Date set to now) and rebuilt through their setters or fields.
 */
package com.google.firebase.firestore;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Turns written values into stored data and stored data back into objects, copying as it goes, and
 * supplies the ordering and equality used by orderBy and whereEqualTo. It accepts more than
 * Firestore's own mapper does, so a value that passes here can still be refused by the real store.
 */
final class Values {

    private Values() {
    }

    /** A Map or an object as the fields of a document. */
    static Map<String, Object> toData(Object source) {
        if (source == null) {
            throw new IllegalArgumentException("Document data must not be null");
        }
        Object data = toStore(source);
        if (!(data instanceof Map)) {
            throw new IllegalArgumentException("Document data must be a Map or an object, not " + source.getClass().getName());
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) data;
        return map;
    }

    /** One value as the store keeps it; also makes a deep copy of stored values. */
    static Object toStore(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof DocumentReference) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Characters become text here, whereas Firestore's mapper throws for them; enums are
        // written by toString() rather than by name() as Firestore writes them.
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        // Dates stay Date objects, whereas Firestore stores them as Timestamp and returns a
        // Timestamp from a plain get of the field.
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Keys of any type are turned into text, where Firestore's mapper throws for
                // non-String keys.
                out.put(String.valueOf(e.getKey()), toStore(e.getValue()));
            }
            return out;
        }
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                out.add(toStore(item));
            }
            return out;
        }
        // Arrays are stored as lists here; Firestore's mapper refuses arrays and asks for Lists.
        if (value.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                out.add(toStore(Array.get(value, i)));
            }
            return out;
        }
        return beanToMap(value);
    }

    private static Map<String, Object> beanToMap(Object bean) {
        Class<?> type = bean.getClass();
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            for (Method m : type.getMethods()) {
                String property = propertyOf(m);
                if (property == null || out.containsKey(property)) {
                    continue;
                }
                Field field = findField(type, property);
                if (m.isAnnotationPresent(Exclude.class) || (field != null && field.isAnnotationPresent(Exclude.class))) {
                    continue;
                }
                Object value = m.invoke(bean);
                if (value == null && (m.isAnnotationPresent(ServerTimestamp.class)
                        || (field != null && field.isAnnotationPresent(ServerTimestamp.class)))) {
                    value = new Date();
                }
                out.put(property, toStore(value));
            }
            for (Field f : type.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Exclude.class)
                        || out.containsKey(f.getName())) {
                    continue;
                }
                Object value = f.get(bean);
                if (value == null && f.isAnnotationPresent(ServerTimestamp.class)) {
                    value = new Date();
                }
                out.put(f.getName(), toStore(value));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not read " + type.getName(), e);
        }
        return out;
    }

    /** The property a public getter reads ("getFare" -> "fare", "isPaid" -> "paid"), or null. */
    private static String propertyOf(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                || m.getReturnType() == void.class || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = m.getName();
        if (name.startsWith("get") && name.length() > 3) {
            return decapitalize(name.substring(3));
        }
        if (name.startsWith("is") && name.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    private static String decapitalize(String s) {
        return s.substring(0, 1).toLowerCase(Locale.ROOT) + s.substring(1);
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (!Modifier.isStatic(f.getModifiers())) {
                    return f;
                }
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    /** Builds an object of the given class from document fields. */
    static <T> T toBean(Map<String, Object> data, Class<T> type) {
        @SuppressWarnings("unchecked")
        T result = (T) convert(data, type);
        return result;
    }

    private static Object newBean(Map<?, ?> data, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a constructor without arguments", e);
        }
        for (Map.Entry<?, ?> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            if (!key.isEmpty()) {
                setProperty(bean, key, e.getValue());
            }
        }
        return bean;
    }

    private static void setProperty(Object bean, String key, Object value) {
        String setterName = "set" + key.substring(0, 1).toUpperCase(Locale.ROOT) + key.substring(1);
        Field f = findField(bean.getClass(), key);
        if (f != null && f.isAnnotationPresent(Exclude.class)) {
            return;
        }
        try {
            for (Method m : bean.getClass().getMethods()) {
                if (!m.getName().equals(setterName) || m.getParameterTypes().length != 1
                        || Modifier.isStatic(m.getModifiers()) || m.isAnnotationPresent(Exclude.class)) {
                    continue;
                }
                if (value == null && m.getParameterTypes()[0].isPrimitive()) {
                    return;
                }
                Object converted;
                try {
                    converted = convert(value, m.getGenericParameterTypes()[0]);
                } catch (IllegalArgumentException wrongType) {
                    continue; // another setter of that name may take it
                }
                m.invoke(bean, converted);
                return;
            }
            if (f == null || Modifier.isFinal(f.getModifiers())) {
                return; // nothing takes this field
            }
            if (value == null && f.getType().isPrimitive()) {
                return;
            }
            f.setAccessible(true);
            f.set(bean, convert(value, f.getGenericType()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not set " + key + " of " + bean.getClass().getName(), e);
        }
    }

    /** A stored value as an instance of the given type; IllegalArgumentException when it can't be one. */
    private static Object convert(Object value, Type type) {
        Class<?> raw = rawClass(type);
        if (value == null) {
            return null;
        }
        if (raw == Object.class) {
            return toStore(value);
        }
        // Any scalar becomes its text here, e.g. 5L read into a String field gives "5", whereas
        // Firestore throws unless the stored value is already a String.
        if (raw == String.class) {
            if (value instanceof Map || value instanceof List) {
                throw mismatch(value, raw);
            }
            return value.toString();
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            // Out-of-range values wrap here, e.g. 4294967297 (2^32+1) read into an int gives 1,
            // where Firestore's mapper throws for values outside the int range.
            if (raw == int.class || raw == Integer.class) return n.intValue();
            if (raw == long.class || raw == Long.class) return n.longValue();
            if (raw == double.class || raw == Double.class) return n.doubleValue();
            if (raw == float.class || raw == Float.class) return n.floatValue();
            if (raw == short.class || raw == Short.class) return n.shortValue();
            if (raw == byte.class || raw == Byte.class) return n.byteValue();
            // A number read into a Date field is taken as milliseconds since 1970 here; Firestore
            // accepts only a Date or Timestamp.
            if (raw == Date.class) return new Date(n.longValue());
        }
        if (value instanceof Boolean && (raw == boolean.class || raw == Boolean.class)) {
            return value;
        }
        if (value instanceof Date && raw == Date.class) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof String && raw.isEnum()) {
            for (Object constant : raw.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(value)) {
                    return constant;
                }
            }
            throw mismatch(value, raw);
        }
        if (value instanceof List && (raw == List.class || raw == Collection.class || raw == ArrayList.class)) {
            Type itemType = typeArgument(type, 0);
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) value) {
                out.add(convert(item, itemType));
            }
            return out;
        }
        if (value instanceof Map && Map.class.isAssignableFrom(raw) && raw.isAssignableFrom(LinkedHashMap.class)) {
            Type valueType = typeArgument(type, 1);
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put(String.valueOf(e.getKey()), convert(e.getValue(), valueType));
            }
            return out;
        }
        if (value instanceof Map && !raw.isPrimitive() && !raw.isInterface() && !raw.isArray()
                && !Modifier.isAbstract(raw.getModifiers()) && !raw.getName().startsWith("java.")) {
            return newBean((Map<?, ?>) value, raw);
        }
        if (raw.isInstance(value)) {
            return value;
        }
        throw mismatch(value, raw);
    }

    private static IllegalArgumentException mismatch(Object value, Class<?> raw) {
        return new IllegalArgumentException("Can't convert " + value.getClass().getSimpleName()
                + " value " + value + " to " + raw.getName());
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class; // a type variable or wildcard: keep the value as stored
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        return Object.class;
    }

    /** Order of values for orderBy: null, booleans, numbers, dates, strings, then the rest by text. */
    static int compare(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        switch (rankA) {
            case 0:
                return 0;
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return ((Date) a).compareTo((Date) b);
            default:
                // Values past strings, such as references, lists and maps, are ordered by their
                // text here; Firestore puts them in fixed type groups and orders within each by
                // content.
                return a.toString().compareTo(b.toString());
        }
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Date) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    /** Equality for whereEqualTo: numbers by value (1 equals 1.0), the rest as stored. */
    static boolean same(Object stored, Object wanted) {
        Object w = toStore(wanted);
        if (stored instanceof Number && w instanceof Number) {
            return ((Number) stored).doubleValue() == ((Number) w).doubleValue();
        }
        return stored == null ? w == null : stored.equals(w);
    }
}
