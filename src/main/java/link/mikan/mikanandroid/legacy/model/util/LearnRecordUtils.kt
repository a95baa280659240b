package link.mikan.mikanandroid.legacy.model.util

import io.realm.Realm
import link.mikan.mikanandroid.data.model.ScoreDetail
import link.mikan.mikanandroid.data.model.util.LearningStatus
import repository.LearnLogWriter
import repository.WordStore

/**
 * The legacy card learning's records (written from its calls): a round's words are kept on the device
 * (their latest answer, the session's log, their change in the word store).
 */
object LearnRecordUtils {
    @JvmStatic
    fun save(realm: Realm, words: List<ScoreDetail>, mode: String, isReview: Boolean) {
        WordStore.saveWords(realm, words)
        LearnLogWriter.write(realm, words, "LEARN_CARD")
        LearningStatus.saveWords(realm, words)
    }

}
