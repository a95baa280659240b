package repository

import android.content.Context
import io.realm.Realm
import link.prirovex.mikanandroid.legacy.Word2

/**
 * Picks the words of a speaking exam from the device's word store (the Realm) and saves the
 * answers (written from the speaking exam): competition words are those of the course's category.
 */
object WordSelector {
    fun selectWords(realm: Realm, context: Context): List<Word2> = realm.where(Word2::class.java).findAll().toList()

    fun selectCompetitionWords(context: Context, realm: Realm, course: account.Course, count: Int): List<Word2> =
        selectWords(realm, context).filter { it.category.id == course.getCategory() }.take(count)

    fun saveResults(realm: Realm, words: List<Word2>) {
        realm.executeTransaction { it.copyToRealm(StudyRecordRepository.Record(words.size, words.count { w -> w.isCorrect })) }
    }
}

/** The sessions saved on the device: each one's word and correct counts. */
object StudyRecordRepository {
    class Record(val wordCount: Int, val correctCount: Int)

    fun countRecords(realm: Realm): Int = realm.where(Record::class.java).findAll().size
}
