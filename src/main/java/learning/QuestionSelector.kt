package learning

import android.content.Context
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.TestCoverage
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.Word as CategoryWord
import link.prirovex.mikanandroid.domain.entity.Word
import model.HistoryItem
import timber.log.Timber

/**
 * Picks an online test's questions (written from OnlineTestActivity): the words of the test's
 * coverages (their category and ranks) from the device's store, where the words of a category not
 * yet stored are first fetched from the server (v2/words); each question has four choices, the right
 * one first.
 */
object QuestionSelector {
    fun select(context: Context, realm: Realm, coverages: List<TestCoverage>, numQuestions: Int): List<HistoryItem> {
        val categoryIds = coverages.map { it.category.id }.distinct()
        val missing = categoryIds.filter { id -> stored(realm).none { it.categoryId == id } }
        if (missing.isNotEmpty()) {
            // The words come from the server off the calling thread, which waits for them.
            val fetched = runCatching {
                PrirovexV1ServiceCreator.getService(context).getWords(missing.joinToString(","), "")
                    .subscribeOn(Schedulers.io()).blockingGet().words.orEmpty()
            }.onFailure { Timber.w(it) }.getOrDefault(emptyList())
            realm.executeTransaction { r -> fetched.forEach { r.copyToRealm(it) } }
        }
        val pool = stored(realm).filter { word -> coverages.any { it.category.id == word.categoryId && word.rankId in it.ranks } }
        return pool.shuffled().take(numQuestions).map { question(it, pool) }
    }

    /** The test's answers are kept on the device. */
    fun saveAnswers(realm: Realm, answeredWords: List<HistoryItem>) {
        realm.executeTransaction { r -> answeredWords.forEach { r.copyToRealm(it) } }
    }

    private fun stored(realm: Realm): List<CategoryWord> = realm.where(CategoryWord::class.java).findAll().toList()

    /** The word's Japanese choices are its own (then the other words'), its English ones the other words'. */
    private fun question(word: CategoryWord, pool: List<CategoryWord>): HistoryItem {
        val japanese = word.japaneseLabel.orEmpty()
        val english = word.englishLabel.orEmpty()
        val others = pool.filter { it.id != word.id }.shuffled()
        val japaneseChoices = (listOfNotNull(word.choice1, word.choice2, word.choice3, word.choice4) + others.mapNotNull { it.japaneseLabel })
            .filter { it != japanese }.distinct().take(3)
        val englishChoices = others.mapNotNull { it.englishLabel }.filter { it != english }.distinct().take(3)
        val entity = Word(id = word.id.toString(), legacyCategoryId = word.categoryId, legacyId = word.id, legacyRankId = word.rankId,
            orderNumber = word.wordIndex, englishText = english, japaneseText = japanese,
            japaneseChoices = listOf(japanese) + japaneseChoices, englishChoices = listOf(english) + englishChoices)
        return HistoryItem(entity, "", false).apply { hint = word.phoneticSign }
    }
}
