package link.mikan.mikanandroid.data.model;

import link.prirovex.mikanandroid.domain.entity.Word;
import link.prirovex.mikanandroid.legacy.HistoryItem;

/**
 * A word of a category as the drawer's word list shows it (written from WordListAdapter and
 * WordListFragment): the legacy history item of the word (the history question detail and the word
 * editor take it as one), kept in the device's store under its category, with its check as the
 * list's archive mark and its latest answer time.
 */
public class ScoreDetail extends HistoryItem {

    public ScoreDetail(Word word, String categoryId) {
        super(word, "", false);
        setChapterId(categoryId);
    }

    public boolean isArchived() { return isChecked(); }

    public void setArchived(boolean archived) { setChecked(archived); }

    /** The word counts as learned once it is remembered. */
    public boolean isLearned() { return isRemembered(); }

    /** Seconds taken by the latest answer. */
    public double getAnswerTime() { return answerDuration(); }
}
