package repository

import android.content.Context
import io.realm.Realm
import link.mikan.mikanandroid.data.model.ScoreDetail
import link.prirovex.mikanandroid.data.datasource.remote.api.python.model.PythonWord
import link.prirovex.mikanandroid.domain.entity.Word
import link.prirovex.mikanandroid.legacy.Word2

/**
 * Picks the words of a speaking exam from the device's word store (the Realm) and saves the
 * answers (written from the speaking exam): competition words are those of the course's category.
 */
object WordSelector {
    fun selectWords(realm: Realm, context: Context): List<Word2> = realm.where(Word2::class.java).findAll().toList()

    fun selectCompetitionWords(context: Context, realm: Realm, course: account.Course, count: Int): List<Word2> =
        selectWords(realm, context).filter { it.category.id == course.getCategory() }.take(count)

    /**
     * A category's words as the older backend sends them (the drawer's category tags download them), kept in the
     * device's store where the drawer-era screens read them: the ranks' words (Word2) and the word list's rows
     * (ScoreDetail), one id for both.
     */
    fun saveWords(realm: Realm, words: List<PythonWord>) = realm.executeTransaction { r ->
        words.forEach { w ->
            r.copyToRealm(Word2(w.id, w.englishLabel, w.japaneseLabel, Word2.Category(w.categoryId.toString()), w.rankId, 0, false, false, false, 0.0, 0, 0))
            r.copyToRealm(ScoreDetail(Word(id = w.id.toString(), legacyCategoryId = w.categoryId, legacyId = w.id, legacyRankId = w.rankId, orderNumber = w.wordIndex,
                englishText = w.englishLabel, japaneseText = w.japaneseLabel, japaneseChoices = listOfNotNull(w.choice1, w.choice2, w.choice3, w.choice4)),
                w.categoryId.toString()).apply { rankId = w.rankId })
        }
    }

    fun saveResults(realm: Realm, words: List<Word2>) {
        realm.executeTransaction { it.copyToRealm(StudyRecordRepository.Record(words.size, words.count { w -> w.isCorrect })) }
    }
}

/** The sessions saved on the device: each one's word and correct counts. */
object StudyRecordRepository {
    class Record(val wordCount: Int, val correctCount: Int)

    fun countRecords(realm: Realm): Int = realm.where(Record::class.java).findAll().size
}
