package link.mikan.mikanandroid.data.model.dao;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import link.mikan.mikanandroid.data.local.WordCategory;
import link.mikan.mikanandroid.data.model.ScoreDetail;

/** Reads a category's words from the device's store (written from WordListFragment): a page of them, from start up to end. */
public final class WordQuery {
    private WordQuery() {}

    /** The category's words (of that rank, where one is given) from start up to end; none past the last. */
    public static List<ScoreDetail> find(Realm realm, WordCategory category, Integer rankId, int start, int end) {
        List<ScoreDetail> words = new ArrayList<>();
        for (ScoreDetail word : realm.where(ScoreDetail.class).findAll()) {
            if (String.valueOf(category.getId()).equals(word.getCategoryId()) && (rankId == null || word.getRankId() == rankId)) {
                words.add(word);
            }
        }
        return new ArrayList<>(words.subList(Math.min(start, words.size()), Math.min(end, words.size())));
    }
}
