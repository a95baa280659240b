// Stands for Firestore's Query (firebase-firestore, not served): filters, order and limit over the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final List<Predicate<DocumentSnapshot>> filters = new ArrayList<>();
    private final List<Object[]> orders = new ArrayList<>();
    private long limit = -1;

    Query(FirebaseFirestore db, String path) { this.db = db; this.path = path; }

    private Query copy() {
        Query q = new Query(db, path);
        q.filters.addAll(filters); q.orders.addAll(orders); q.limit = limit;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        Object v = Mapper.encode(value);
        Query q = copy(); q.filters.add(d -> Mapper.same(d.get(field), v)); return q;
    }

    public Query whereArrayContains(String field, Object value) {
        Object v = Mapper.encode(value);
        Query q = copy();
        q.filters.add(d -> d.get(field) instanceof Collection && ((Collection<?>) d.get(field)).stream().anyMatch(e -> Mapper.same(e, v)));
        return q;
    }

    public Query orderBy(String field) { return orderBy(field, Direction.ASCENDING); }
    public Query orderBy(String field, Direction direction) {
        Query q = copy(); q.orders.add(new Object[]{field, direction});
        q.filters.add(d -> d.get(field) != null); // ordering leaves out documents without the field
        return q;
    }

    /**
     * Any n is taken here: 0 gives an empty result and a negative n gives no limit, whereas
     * Firestore throws IllegalArgumentException for a limit that is not positive.
     */
    public Query limit(long n) { Query q = copy(); q.limit = n; return q; }

    /**
     * The Task is already complete when returned, whereas Firestore's completes later, once the
     * read finishes.
     */
    public Task<QuerySnapshot> get() { return Tasks.forResult(run()); }
    /**
     * The source is ignored here, so CACHE and SERVER read the same in-memory store, unlike
     * Firestore, which reads only the cache or only the server.
     */
    public Task<QuerySnapshot> get(Source source) { return get(); }

    QuerySnapshot run() {
        List<QueryDocumentSnapshot> out = new ArrayList<>();
        int depth = path.split("/").length + 1;
        synchronized (db) {
            for (Map.Entry<String, Map<String, Object>> e : db.docs.entrySet()) {
                String p = e.getKey();
                if (!p.startsWith(path + "/") || p.split("/").length != depth) continue;
                QueryDocumentSnapshot d = new QueryDocumentSnapshot(new DocumentReference(db, p), new java.util.LinkedHashMap<>(e.getValue()));
                if (filters.stream().allMatch(f -> f.test(d))) out.add(d);
            }
        }
        out.sort((a, b) -> {
            for (Object[] o : orders) {
                int c = Mapper.compare(a.get((String) o[0]), b.get((String) o[0]));
                if (c != 0) return o[1] == Direction.DESCENDING ? -c : c;
            }
            return a.getId().compareTo(b.getId());
        });
        return new QuerySnapshot(limit >= 0 && out.size() > limit ? new ArrayList<>(out.subList(0, (int) limit)) : out);
    }
}
