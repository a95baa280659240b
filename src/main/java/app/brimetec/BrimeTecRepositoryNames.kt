/*
 * Wraps BrimeTecRepository in fetch… extension functions, each passing its arguments in the same
 * order to one repository method and returning that method's result unchanged. Fetches that take a
 * chapterId work on one chapter; the relearn and yesterday fetches take only a book. Most fetches
 * also have a generated-words twin that calls the repository's Generated method. A factory
 * function at the end builds a BrimeTecWordData from shorter parameter names.
 */
package app.brimetec

import app.learning.BrimeTecWordData
import app.model.CardStatus
import app.model.OrderField
import app.model.PartOfSpeech
import app.model.WordOrderField
import repository.brimetec.BrimeTecRepository

// the names FetchBrimeTecUseCaseImpl calls, on the built repository's members (the
// setting's count, LabelProvider.getLabelColor, is each fetch's word count) and the word data's fields.

suspend fun BrimeTecRepository.fetchNormalWords(bookId: String, chapterId: String, count: Int, keyWords: List<CardStatus>, range: OrderField) =
    getBrimeTecWords(bookId, chapterId, count, keyWords, range)
/**
 * Relearn fetches take a single CardStatus instead of a list, and they take no chapter, so they
 * select from the whole book.
 */
suspend fun BrimeTecRepository.fetchRelearnWords(bookId: String, count: Int, keyWord: CardStatus) = getBrimeTecRelearnWords(bookId, count, keyWord)
/**
 * Bookmarked here means the repository's stocked words of the book; no status filter is passed.
 */
suspend fun BrimeTecRepository.fetchRelearnBookmarkedWords(bookId: String, count: Int) = getLearnStockedWordsFromBook(bookId, count)
suspend fun BrimeTecRepository.fetchRelearnRecommendWords(bookId: String, count: Int) = getBrimeTecRecommendWords(bookId, count)
/**
 * This is the same as fetchNormalWords except that the range is a WordOrderField instead of an
 * OrderField.
 */
suspend fun BrimeTecRepository.fetchNormalGeneratedWords(bookId: String, chapterId: String, count: Int, keyWords: List<CardStatus>, range: WordOrderField) =
    getBrimeTecGeneratedWords(bookId, chapterId, count, keyWords, range)
suspend fun BrimeTecRepository.fetchRelearnGeneratedWords(bookId: String, count: Int, keyWord: CardStatus) = getBrimeTecRelearnGeneratedWords(bookId, count, keyWord)
suspend fun BrimeTecRepository.fetchRelearnRecommendGeneratedWords(bookId: String, count: Int) = getBrimeTecRecommendGeneratedWords(bookId, count)
/**
 * The date is passed through as a String unchanged, so it must already be in the form that the
 * repository's by-date lookup expects.
 */
suspend fun BrimeTecRepository.fetchYesterdayWords(bookId: String, date: String, count: Int) = getBrimeTecStudiedWordsFromBookByDate(bookId, date, count)
suspend fun BrimeTecRepository.fetchYesterdayGeneratedWords(bookId: String, date: String, count: Int) =
    getBrimeTecGeneratedStudiedWordsFromBookByDate(bookId, date, count)
suspend fun BrimeTecRepository.fetchRecommendWords(bookId: String, chapterId: String, count: Int) = getBrimeTecRecommendedWordsFromChapter(bookId, chapterId, count)
suspend fun BrimeTecRepository.fetchRecommendGeneratedWords(bookId: String, chapterId: String, count: Int) =
    getBrimeTecRecommendedGeneratedWordsFromChapter(bookId, chapterId, count)
/**
 * This is the only fetch keyed by chapterId alone, without a bookId.
 */
suspend fun BrimeTecRepository.fetchBookmarkedWords(chapterId: String, count: Int) = getLearnStockedWordsFromChapter(chapterId, count)
// FetchBrimeTecResultUseCaseImpl's: today's and yesterday's card stats
suspend fun BrimeTecRepository.fetchLearningStats() = getCardLearningStats()

/**
 * The function has the same name as the class, hence the suppression. It maps english, japanese
 * and audioSource onto englishText, japaneseText and audioUrl, and isStocked defaults to false.
 * The named arguments in the body match only the class constructor, so the call does not recurse
 * into this function.
 */
@Suppress("FunctionName")
internal fun BrimeTecWordData(wordId: String, english: String, japanese: String, audioSource: String, bookName: String, partOfSpeech: PartOfSpeech,
    englishChoices: List<String>, japaneseChoices: List<String>, isStocked: Boolean = false) =
    BrimeTecWordData(wordId = wordId, englishText = english, japaneseText = japanese, audioUrl = audioSource, bookName = bookName,
        partOfSpeech = partOfSpeech, englishChoices = englishChoices, japaneseChoices = japaneseChoices, isStocked = isStocked)
