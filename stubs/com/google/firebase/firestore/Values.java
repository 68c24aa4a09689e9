// Part of the Firebase Firestore stand-in (not served here): turns the values the app writes into
// the store's own (Long, Double, String, Boolean, List, Map, ...; objects by their getters) and
// applies field writes, FieldValue.increment included.
package com.google.firebase.firestore;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Values {
    private Values() {
    }

    static Map<String, Object> toMap(Object data) {
        if (data == null) throw new IllegalArgumentException("Provided data must not be null.");
        Object value = normalize(data);
        if (!(value instanceof Map)) throw new IllegalArgumentException("Invalid data. Data must be a Map or a custom object, but it was " + data.getClass().getName());
        @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) value;
        return map;
    }

    static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long || v instanceof Double
                || v instanceof Date || v instanceof DocumentReference || v instanceof FieldValue) return v;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!(e.getKey() instanceof String)) throw new IllegalArgumentException("Map keys must be Strings");
                out.put((String) e.getKey(), normalize(e.getValue()));
            }
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) v) out.add(normalize(o));
            return out;
        }
        if (v instanceof Collection) throw new IllegalArgumentException("Serializing Collections is not supported, please use Lists instead");
        // Arrays become lists here, whereas Firestore's own mapper rejects arrays and asks for
        // Lists.
        if (v.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < Array.getLength(v); i++) out.add(normalize(Array.get(v, i)));
            return out;
        }
        // An object: its public getters, as properties.
        Map<String, Object> out = new LinkedHashMap<>();
        // Public fields and annotations such as @Exclude or @PropertyName are ignored here, while
        // Firestore's mapper also serializes public fields and honours those annotations.
        for (Method m : v.getClass().getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class) continue;
            String n = m.getName();
            String prop = n.startsWith("get") && n.length() > 3 ? n.substring(3)
                    : n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class ? n.substring(2) : null;
            if (prop == null) continue;
            try {
                out.put(Character.toLowerCase(prop.charAt(0)) + prop.substring(1), normalize(m.invoke(v)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not serialize object: " + e, e);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T> T copy(T v) {
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) out.put(e.getKey(), copy(e.getValue()));
            return (T) out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) v) out.add(copy(o));
            return (T) out;
        }
        return v;
    }

    /** Writes fields into doc: nested maps merge field by field, FieldValues apply to the old value. */
    @SuppressWarnings("unchecked")
    static void mergeInto(Map<String, Object> doc, Map<String, Object> fields) {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object value = e.getValue();
            Object old = doc.get(e.getKey());
            if (value instanceof FieldValue) {
                doc.put(e.getKey(), ((FieldValue) value).applyTo(old));
            } else if (value instanceof Map && old instanceof Map) {
                mergeInto((Map<String, Object>) old, (Map<String, Object>) value);
            } else if (value instanceof Map) {
                Map<String, Object> nested = new LinkedHashMap<>();
                mergeInto(nested, (Map<String, Object>) value);
                doc.put(e.getKey(), nested);
            } else {
                doc.put(e.getKey(), value);
            }
        }
    }

    /** Sets the field at a dotted path, making the maps on the way; the value replaces what was there. */
    @SuppressWarnings("unchecked")
    static void setPath(Map<String, Object> doc, String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> map = doc;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = map.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                map.put(parts[i], next);
            }
            map = (Map<String, Object>) next;
        }
        String last = parts[parts.length - 1];
        Object v = normalize(value);
        if (v instanceof FieldValue) {
            map.put(last, ((FieldValue) v).applyTo(map.get(last)));
        } else if (v instanceof Map) {
            Map<String, Object> nested = new LinkedHashMap<>();
            mergeInto(nested, (Map<String, Object>) v);
            map.put(last, nested);
        } else {
            map.put(last, v);
        }
    }

    static Object getPath(Map<String, Object> doc, String path) {
        Object v = doc;
        for (String part : path.split("\\.")) {
            if (!(v instanceof Map)) return null;
            v = ((Map<?, ?>) v).get(part);
        }
        return copy(v);
    }
}
