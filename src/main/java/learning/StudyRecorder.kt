package learning

import io.realm.Realm
import model.HistoryItem
import repository.StudyRecordRepository

/** Saves a session's study log on the device (written from the online test): its word and correct counts. */
object StudyRecorder {
    @Suppress("UNUSED_PARAMETER")
    fun record(realm: Realm, words: List<HistoryItem>, kind: String) {
        realm.executeTransaction { it.copyToRealm(StudyRecordRepository.Record(words.size, words.count { w -> w.isCorrect })) }
    }
}
