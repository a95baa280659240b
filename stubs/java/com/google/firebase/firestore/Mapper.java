// Part of the Firestore stand-in (firebase-firestore, not served): maps objects to stored maps and back by
// reflection of fields and getters, honouring @PropertyName, @DocumentId and @Exclude like Firestore's own mapper.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;
import java.lang.reflect.*;
import java.util.*;

final class Mapper {
    private Mapper() {}

    private static <A extends java.lang.annotation.Annotation> A ann(Field f, Class<A> a) {
        A x = f.getAnnotation(a);
        if (x != null) return x;
        String cap = Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
        for (String m : new String[]{"get" + cap, "is" + cap, f.getName()}) {
            try { x = f.getDeclaringClass().getDeclaredMethod(m).getAnnotation(a); if (x != null) return x; }
            catch (NoSuchMethodException ignored) { }
        }
        return null;
    }

    /**
     * Every non-static, non-transient field is mapped, private ones too; Firestore's mapper uses
     * only public fields and getters or setters.
     */
    private static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (; c != null && c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || ann(f, Exclude.class) != null) continue;
                f.setAccessible(true);
                out.add(f);
            }
        return out;
    }

    private static String name(Field f) {
        PropertyName p = ann(f, PropertyName.class);
        if (p != null) return p.value();
        String n = f.getName();
        if (n.length() > 2 && n.startsWith("is") && Character.isUpperCase(n.charAt(2)) && !Modifier.isPublic(f.getModifiers()))
            return Character.toLowerCase(n.charAt(2)) + n.substring(3);
        return n;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> toMap(Object o) {
        Object e = encode(o);
        if (!(e instanceof Map)) throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was " + o);
        return (Map<String, Object>) e;
    }

    static Object encode(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Timestamp || v instanceof DocumentReference) return v;
        if (v instanceof Double || v instanceof Float) return ((Number) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        // Characters become strings, where Firestore's mapper rejects them.
        if (v instanceof Character) return v.toString();
        if (v instanceof Date) return new Timestamp((Date) v);
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<?, ?>) v).forEach((k, x) -> m.put(String.valueOf(k), encode(x)));
            return m;
        }
        if (v instanceof Collection) { List<Object> l = new ArrayList<>(); for (Object x : (Collection<?>) v) l.add(encode(x)); return l; }
        Map<String, Object> m = new LinkedHashMap<>();
        try {
            for (Field f : fields(v.getClass())) if (ann(f, DocumentId.class) == null) m.put(name(f), encode(f.get(v)));
        } catch (IllegalAccessException ex) { throw new IllegalStateException(ex); }
        return m;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return Objects.equals(a, b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof DocumentReference && b instanceof DocumentReference) return ((DocumentReference) a).getPath().compareTo(((DocumentReference) b).getPath());
        if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) return ((Comparable) a).compareTo(b);
        // Mixed types order by class name, not by Firestore's fixed type order.
        return a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.getClass().getName().compareTo(b.getClass().getName()));
    }

    static <T> T toObject(Map<String, Object> data, Class<T> cls, DocumentReference ref) {
        try {
            Constructor<T> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            T o = c.newInstance();
            for (Field f : fields(cls)) {
                if (ann(f, DocumentId.class) != null) {
                    if (ref != null) f.set(o, f.getType() == DocumentReference.class ? ref : ref.getId());
                    continue;
                }
                String n = name(f);
                if (!data.containsKey(n)) continue;
                Object v = decode(data.get(n), f.getGenericType());
                if (v != null || !f.getType().isPrimitive()) f.set(o, v);
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object. Class " + cls.getName() + " does not define a no-argument constructor or a field could not be set", e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object decode(Object v, Type t) {
        if (v == null) return null;
        Class<?> c = t instanceof Class ? (Class<?>) t : t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType() : Object.class;
        Type[] args = t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments() : new Type[0];
        if (v instanceof Number) {
            Number n = (Number) v;
            // intValue truncates a long out of int range, where Firestore's mapper throws.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
            if (c == short.class || c == Short.class) return n.shortValue();
            // A number becomes text for a String field, as do other values further down;
            // Firestore's mapper fails on such mismatches.
            if (c == String.class) return n.toString();
            return v;
        }
        if (c.isEnum()) return Enum.valueOf((Class<Enum>) c, v.toString());
        if (c == Date.class && v instanceof Timestamp) return ((Timestamp) v).toDate();
        if (c == String.class && !(v instanceof String)) return v.toString();
        if (v instanceof Collection && (Collection.class.isAssignableFrom(c) || c == Object.class)) {
            Collection<Object> out = Set.class.isAssignableFrom(c) ? new LinkedHashSet<>() : new ArrayList<>();
            for (Object x : (Collection<?>) v) out.add(decode(x, args.length == 1 ? args[0] : Object.class));
            return out;
        }
        if (v instanceof Map) {
            if (Map.class.isAssignableFrom(c) || c == Object.class) {
                Map<String, Object> out = new LinkedHashMap<>();
                ((Map<String, Object>) v).forEach((k, x) -> out.put(k, decode(x, args.length == 2 ? args[1] : Object.class)));
                return out;
            }
            return toObject((Map<String, Object>) v, c, null);
        }
        return v;
    }
}
