package repository

import io.reactivex.Completable
import link.prirovex.mikanandroid.legacy.Word2

/** Each competition's remembered words (written from the speaking exam); a review leaves them as they are. */
object CategoryRepository {
    val remembered = mutableMapOf<String, MutableSet<Int>>()

    fun updateWordStatus(words: List<Word2>, competition: String, isReview: Boolean): Completable = Completable.fromAction {
        if (isReview) return@fromAction
        synchronized(remembered) {
            val ids = remembered.getOrPut(competition) { mutableSetOf() }
            words.forEach { if (it.isRemembered) ids += it.id else ids -= it.id }
        }
    }
}
