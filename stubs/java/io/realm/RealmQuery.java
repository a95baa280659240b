// Stands for Realm Java's RealmQuery over the in-memory store of the Realm stand-in: equality on a
// field path ("category.id"), first or all matches.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Filters a copy of the stored rows in place: each equalTo keeps rows whose value, read by
 * reflection along the dotted path, equals the given one; a null link reads as null.
 */
public class RealmQuery<E> {
    private final List<E> rows;

    RealmQuery(List<E> rows) { this.rows = rows; }

    public RealmQuery<E> equalTo(String fieldPath, Object value) {
        rows.removeIf(row -> !Objects.equals(read(row, fieldPath), value));
        return this;
    }
    public RealmQuery<E> equalTo(String fieldPath, String value) { return equalTo(fieldPath, (Object) value); }
    public RealmQuery<E> equalTo(String fieldPath, Integer value) { return equalTo(fieldPath, (Object) value); }
    public RealmQuery<E> equalTo(String fieldPath, Long value) { return equalTo(fieldPath, (Object) value); }
    public RealmQuery<E> equalTo(String fieldPath, Boolean value) { return equalTo(fieldPath, (Object) value); }

    public E findFirst() { return rows.isEmpty() ? null : rows.get(0); }
    public RealmResults<E> findAll() { return new RealmResults<>(new ArrayList<>(rows)); }

    static Object read(Object target, String path) {
        Object value = target;
        for (String name : path.split("\\.")) {
            if (value == null) return null;
            value = field(value, name);
        }
        return value;
    }

    private static Object field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + target.getClass().getSimpleName());
    }
}
