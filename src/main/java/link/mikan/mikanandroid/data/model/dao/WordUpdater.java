package link.mikan.mikanandroid.data.model.dao;

import java.util.List;

import io.realm.Realm;
import link.mikan.mikanandroid.data.model.ScoreDetail;

/** Saves the words the drawer's word list changed (their archive marks) in the device's store (written from WordListAdapter). */
public final class WordUpdater {
    private WordUpdater() {}

    public static void update(Realm realm, List<ScoreDetail> words) {
        realm.executeTransaction(r -> {
            for (ScoreDetail word : words) {
                r.copyToRealmOrUpdate(word);
            }
        });
    }
}
