// Stands for Realm Java's RealmResults: the matches of a RealmQuery of the Realm stand-in, as a list.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final List<E> rows;

    RealmResults(List<E> rows) { this.rows = rows; }

    @Override public E get(int index) { return rows.get(index); }
    @Override public int size() { return rows.size(); }

    /** The sum of a numeric field over the results. */
    public Number sum(String fieldName) {
        long total = 0;
        for (E row : rows) total += ((Number) RealmQuery.read(row, fieldName)).longValue();
        return total;
    }
}
