// Stands for Cloud Firestore's FirebaseFirestore (com.google.firebase:firebase-firestore, not served): a small
// in-memory document store (documents as maps keyed by path), used by the stand-ins in this package. It starts with the
// books of the backend stand-in's seed (stubs/resources/backend/seed.json), one seed read by both stand-ins.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    final Map<String, Map<String, Object>> docs = new LinkedHashMap<>();
    /**
     * Settings are kept only; persistence and cache size have no effect on this in-memory store.
     */
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();
    private boolean used;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            instance.fillFromSeed();
        }
        return instance;
    }

    /**
     * The seed's books at books/{id} in the fields the app's Firestore book models read (availability in lower case,
     * publishedAt as created_at and updated_at, tags, author and publisher as references, the older categories it stands
     * for as legacy_ids), each chapter beneath its book (books/{id}/chapters/{id}, with its older category and rank as
     * legacy_category_id and legacy_rank_id) and each word beneath its chapter (.../words/{id}), with their word counts.
     */
    @SuppressWarnings("unchecked")
    private void fillFromSeed() {
        Map<String, Object> seed;
        try (Reader in = new InputStreamReader(FirebaseFirestore.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = new com.google.gson.Gson().fromJson(in, Map.class);
        } catch (Exception e) {
            // A missing or unreadable seed makes the first getInstance call throw, which
            // Firestore's getInstance does not.
            throw new IllegalStateException("seed.json not readable", e);
        }
        for (Map<String, Object> b : (List<Map<String, Object>>) seed.get("books")) {
            String book = "books/" + b.get("id");
            Timestamp published = new Timestamp(Date.from(OffsetDateTime.parse((String) b.get("publishedAt")).toInstant()));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("name", b.get("name"));
            d.put("description", b.get("description"));
            d.put("availability", String.valueOf(b.get("availability")).toLowerCase(Locale.ROOT));
            d.put("created_at", published);
            d.put("updated_at", published);
            List<Object> tags = new ArrayList<>();
            for (Object tag : (List<Object>) b.getOrDefault("tagIds", List.of())) tags.add(new DocumentReference(this, "tags/" + tag));
            d.put("tags", tags);
            if (b.containsKey("legacyIds")) d.put("legacy_ids", ((List<Number>) b.get("legacyIds")).stream().map(Number::longValue).collect(java.util.stream.Collectors.toList()));
            for (String who : new String[]{"author", "publisher"}) {
                List<Map<String, Object>> l = (List<Map<String, Object>>) b.getOrDefault(who + "s", List.of());
                if (!l.isEmpty()) d.put(who, new DocumentReference(this, who + "s/" + l.get(0).get("id")));
            }
            long bookWords = 0;
            for (Map<String, Object> c : (List<Map<String, Object>>) seed.get("chapters")) {
                if (!b.get("id").equals(c.get("bookId"))) continue;
                String chapter = book + "/chapters/" + c.get("id");
                long chapterWords = 0;
                for (Map<String, Object> w : (List<Map<String, Object>>) seed.get("words")) {
                    if (!c.get("id").equals(w.get("chapterId"))) continue;
                    chapterWords++;
                    Map<String, Object> word = new LinkedHashMap<>();
                    word.put("english_text", w.get("english"));
                    word.put("japanese_text", w.get("japanese"));
                    word.put("order_number", ((Number) w.get("orderNumber")).longValue());
                    word.put("part_of_speech", w.get("partOfSpeech"));
                    write(chapter + "/words/" + w.get("id"), word, false);
                }
                Map<String, Object> ch = new LinkedHashMap<>();
                ch.put("name", c.get("name"));
                ch.put("order_number", ((Number) c.get("orderNumber")).longValue());
                ch.put("word_count", chapterWords);
                if (c.containsKey("legacyCategoryId")) ch.put("legacy_category_id", ((Number) c.get("legacyCategoryId")).longValue());
                if (c.containsKey("legacyRankId")) ch.put("legacy_rank_id", ((Number) c.get("legacyRankId")).longValue());
                write(chapter, ch, false);
                bookWords += chapterWords;
            }
            d.put("word_count", bookWords);
            write(book, d, false);
        }
    }

    FirebaseFirestore use() { used = true; return this; }

    public com.google.firebase.FirebaseApp getApp() { return com.google.firebase.FirebaseApp.getInstance(); }

    public FirebaseFirestoreSettings getFirestoreSettings() { return settings; }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        if (used) throw new IllegalStateException("FirebaseFirestore has already been started and its settings can no longer be changed.");
        this.settings = settings;
    }

    public CollectionReference collection(String path) { return new CollectionReference(use(), path); }
    public DocumentReference document(String path) { return new DocumentReference(use(), path); }
    public WriteBatch batch() { return new WriteBatch(use()); }

    public <T> Task<T> runTransaction(Transaction.Function<T> function) {
        synchronized (use()) {
            // The function runs once on the calling thread under the store's lock; Firestore runs
            // it in the background and may retry it.
            try { return Tasks.forResult(function.apply(new Transaction(this))); }
            catch (Exception e) { return Tasks.forException(e); }
        }
    }

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> d = docs.get(path);
        return d == null ? null : new LinkedHashMap<>(d);
    }

    synchronized void write(String path, Map<String, Object> data, boolean merge) {
        // Merge is shallow: a nested map replaces the stored one whole, where Firestore merges
        // nested fields.
        Map<String, Object> d = merge && docs.containsKey(path) ? docs.get(path) : new LinkedHashMap<>();
        d.putAll(data);
        docs.put(path, d);
    }

    synchronized void update(String path, Map<String, Object> data) {
        Map<String, Object> d = docs.get(path);
        // The Task then fails with this IllegalStateException, where Firestore fails with a
        // FirebaseFirestoreException whose code is NOT_FOUND.
        if (d == null) throw new IllegalStateException("NOT_FOUND: No document to update: " + path);
        d.putAll(data);
    }

    synchronized void delete(String path) { docs.remove(path); }
}
