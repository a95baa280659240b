/*
 * Loads a list of word entries for a book or chapter from the repository and keeps the last
 * successful list in memory. The kind of session asked for decides which repository call is made.
 * fetch reads the label color from LabelProvider and maps the chosen repository rows into
 * BrimeTecWordData. On success only, it replaces the held word list and clears any selected ids
 * through setItems. setCardIds stores a selection that the RelearnTesting kind later uses to
 * narrow the held list without calling the repository, so that kind needs an earlier fetch and
 * then a setCardIds call.
 */
package app.brimetec

import android.content.Context
import app.learning.BrimeTecListResult
import app.learning.BrimeTecType
import app.learning.BrimeTecWordData
import app.model.CardStatus
import app.model.OrderField
import app.model.WordOrderField
import app.quiz.settings.LabelProvider
import repository.brimetec.BrimeTecRepository
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Holds two pieces of session state shared across calls on the same instance: the words from the
 * last successful fetch and a selection of their ids. Both are plain mutable lists with no
 * locking.
 */
class FetchBrimeTecUseCaseImpl(
    private val context: Context,
    private val brimeTecRepository: BrimeTecRepository,
    private val learnSetting: LabelProvider
) : BrimeTecSession {

    /**
     * Four-digit year, two-digit month and two-digit day, joined by hyphens; used only to format
     * yesterday's date for the two Yesterday kinds.
     */
    private val datePattern = "yyyy-MM-dd"
    /**
     * Built once and reused by every fetch, since DateTimeFormatter is immutable.
     */
    private val dateFormatter = DateTimeFormatter.ofPattern(datePattern)

    /**
     * Selected word ids set by setCardIds. They are cleared whenever a fetch succeeds, so a
     * selection lasts only until the next successful fetch.
     */
    private val _selectedIds = mutableListOf<String>()
    /**
     * Words from the last successful fetch; empty until one succeeds.
     */
    private val _wordDetails = mutableListOf<BrimeTecWordData>()

    /**
     * Keeps the held words whose wordId is in the selection, in the held list's order. Ids with no
     * matching word are dropped, and a duplicate id does not duplicate a word; for example, held
     * A, B, C with selection B, Z, B gives just B.
     */
    private fun filteredByIds(): List<BrimeTecWordData> = _wordDetails.filter { _selectedIds.contains(it.wordId) }

    /**
     * Replaces the held words and drops the selection; fetch calls it only after a success.
     */
    private fun setItems(words: List<BrimeTecWordData>) {
        // Clearing here means a RelearnTesting fetch uses up the selection. A second one without a
        // new setCardIds call filters against an empty selection and returns an empty list.
        _selectedIds.clear()
        _wordDetails.clear()
        _wordDetails.addAll(words)
    }

    /**
     * Replaces rather than appends, so each call sets the whole selection; passing an empty list
     * clears it.
     */
    override fun setCardIds(cardIds: List<String>) {
        _selectedIds.clear()
        _selectedIds.addAll(cardIds)
    }

    /**
     * True while any id is selected. A successful fetch, or setCardIds with an empty list, makes
     * it false.
     */
    override fun isFinished(): Boolean {
        return _selectedIds.isNotEmpty()
    }

    /**
     * Returns the repository's Result mapped into a BrimeTecListResult; a failure passes through
     * unchanged and leaves the held state as it was. Each kind ignores the parameters it does not
     * pass on: the relearn and yesterday kinds, generated or not, take no chapterId, Bookmarked
     * takes no bookId, and RelearnTesting uses neither.
     */
    override suspend fun fetch(
        bookId: String,
        chapterId: String,
        type: BrimeTecType
    ): Result<BrimeTecListResult> {
        // Read once per fetch, before the branch, and passed to every repository call;
        // RelearnTesting reads it but does not use it.
        val labelColor = learnSetting.getLabelColor(context)

        // Every branch maps the repository rows into BrimeTecWordData. A missing audio URL
        // becomes an empty string.
        val wordResult: Result<BrimeTecListResult> = when (type) {
            is BrimeTecType.Normal -> brimeTecRepository.fetchNormalWords(
                bookId, chapterId, labelColor, type.proficiencies,
                if (type.proficiencies.contains(CardStatus.NONE)) OrderField.ORDER_NUMBER else OrderField.STUDIED_AT
            ).map { res ->
                BrimeTecListResult(
                    res.learnWords.map {
                        // Normal and NormalGenerated both pick their order by whether
                        // proficiencies contain CardStatus.NONE: ORDER_NUMBER or WORD_ID
                        // respectively when it does, STUDIED_AT otherwise. For example, NONE
                        // together with any other status still gives ORDER_NUMBER for Normal.
                        BrimeTecWordData(
                            wordId = it.id,
                            english = it.english,
                            japanese = it.japanese,
                            audioSource = it.audioUrl ?: "",
                            bookName = res.bookName,
                            partOfSpeech = it.partOfSpeech,
                            englishChoices = it.englishChoices,
                            japaneseChoices = it.japaneseChoices,
                            isStocked = it.isStocked,
                        )
                    }
                )
            }
            is BrimeTecType.Relearn -> brimeTecRepository.fetchRelearnWords(
                bookId, labelColor, type.proficiency
            ).map { res ->
                BrimeTecListResult(
                    res.relearnWords.map {
                        // Relearn passes one proficiency rather than a list, and its rows come
                        // from relearnWords instead of learnWords.
                        BrimeTecWordData(
                            wordId = it.id,
                            english = it.english,
                            japanese = it.japanese,
                            audioSource = it.audioUrl ?: "",
                            bookName = res.bookName,
                            partOfSpeech = it.partOfSpeech,
                            englishChoices = it.englishChoices,
                            japaneseChoices = it.japaneseChoices,
                            isStocked = it.isStocked,
                        )
                    }
                )
            }
            is BrimeTecType.RelearnBookmarked -> brimeTecRepository.fetchRelearnBookmarkedWords(
                bookId, labelColor
            ).map { res ->
                BrimeTecListResult(
                    res.learnWords.map {
                        // Only bookId and labelColor narrow this query; isStocked is copied as in
                        // Normal.
                        BrimeTecWordData(
                            wordId = it.id,
                            english = it.english,
                            japanese = it.japanese,
                            audioSource = it.audioUrl ?: "",
                            bookName = res.bookName,
                            partOfSpeech = it.partOfSpeech,
                            englishChoices = it.englishChoices,
                            japaneseChoices = it.japaneseChoices,
                            isStocked = it.isStocked,
                        )
                    }
                )
            }
            // The recommended kinds read recommendedWords. This one is book-wide, unlike
            // Recommend, which also passes chapterId.
            BrimeTecType.RelearnRecommend -> brimeTecRepository.fetchRelearnRecommendWords(
                bookId, labelColor
            ).map { res ->
                BrimeTecListResult(
                    res.recommendedWords.map {
                        BrimeTecWordData(
                            wordId = it.id,
                            english = it.english,
                            japanese = it.japanese,
                            audioSource = it.audioUrl ?: "",
                            bookName = res.bookName,
                            partOfSpeech = it.partOfSpeech,
                            englishChoices = it.englishChoices,
                            japaneseChoices = it.japaneseChoices,
                            isStocked = it.isStocked,
                        )
                    }
                )
            }
            is BrimeTecType.NormalGenerated -> brimeTecRepository.fetchNormalGeneratedWords(
                bookId, chapterId, labelColor, type.proficiencies,
                if (type.proficiencies.contains(CardStatus.NONE)) WordOrderField.WORD_ID else WordOrderField.STUDIED_AT
            ).map { res ->
                BrimeTecListResult(
                    res.learnWords.map {
                        // Generated words set no isStocked value, so it keeps whatever default
                        // BrimeTecWordData gives it.
                        BrimeTecWordData(
                            wordId = it.id,
                            english = it.english,
                            japanese = it.japanese,
                            audioSource = it.audioUrl ?: "",
                            bookName = res.bookName,
                            partOfSpeech = it.partOfSpeech,
                            englishChoices = it.englishChoices,
                            japaneseChoices = it.japaneseChoices,
                        )
                    }
                )
            }
            is BrimeTecType.RelearnGenerated -> brimeTecRepository.fetchRelearnGeneratedWords(
                bookId, labelColor, type.proficiency
            ).map { res ->
                BrimeTecListResult(
                    res.relearnWords.map {
                        // Like every generated kind, this one leaves isStocked unset, while each
                        // non-generated kind copies it from the row.
                        BrimeTecWordData(
                            wordId = it.id,
                            english = it.english,
                            japanese = it.japanese,
                            audioSource = it.audioUrl ?: "",
                            bookName = res.bookName,
                            partOfSpeech = it.partOfSpeech,
                            englishChoices = it.englishChoices,
                            japaneseChoices = it.japaneseChoices,
                        )
                    }
                )
            }
            BrimeTecType.RelearnRecommendGenerated -> brimeTecRepository.fetchRelearnRecommendGeneratedWords(
                bookId, labelColor
            ).map { res ->
                BrimeTecListResult(
                    res.recommendedWords.map {
                        BrimeTecWordData(
                            wordId = it.id,
                            english = it.english,
                            japanese = it.japanese,
                            audioSource = it.audioUrl ?: "",
                            bookName = res.bookName,
                            partOfSpeech = it.partOfSpeech,
                            englishChoices = it.englishChoices,
                            japaneseChoices = it.japaneseChoices,
                        )
                    }
                )
            }
            BrimeTecType.Yesterday -> {
                // Computed from the device clock in the default time zone at call time, so a fetch
                // just after midnight asks for the day before the new date.
                val yesterday = LocalDate.now().minusDays(1).format(dateFormatter)
                // Rows come from learnWords and keep isStocked.
                brimeTecRepository.fetchYesterdayWords(
                    bookId, yesterday, labelColor
                ).map { res ->
                    BrimeTecListResult(
                        res.learnWords.map {
                            BrimeTecWordData(
                                wordId = it.id,
                                english = it.english,
                                japanese = it.japanese,
                                audioSource = it.audioUrl ?: "",
                                bookName = res.bookName,
                                partOfSpeech = it.partOfSpeech,
                                englishChoices = it.englishChoices,
                                japaneseChoices = it.japaneseChoices,
                                isStocked = it.isStocked,
                            )
                        }
                    )
                }
            }
            BrimeTecType.YesterdayGenerated -> {
                // Same date rule as Yesterday, computed separately; the generated call then leaves
                // isStocked unset.
                val yesterday = LocalDate.now().minusDays(1).format(dateFormatter)
                brimeTecRepository.fetchYesterdayGeneratedWords(
                    bookId, yesterday, labelColor
                ).map { res ->
                    BrimeTecListResult(
                        res.learnWords.map {
                            BrimeTecWordData(
                                wordId = it.id,
                                english = it.english,
                                japanese = it.japanese,
                                audioSource = it.audioUrl ?: "",
                                bookName = res.bookName,
                                partOfSpeech = it.partOfSpeech,
                                englishChoices = it.englishChoices,
                                japaneseChoices = it.japaneseChoices,
                            )
                        }
                    )
                }
            }
            // Recommend and RecommendGenerated are the recommended kinds that narrow by chapterId
            // as well as bookId.
            BrimeTecType.Recommend -> brimeTecRepository.fetchRecommendWords(
                bookId, chapterId, labelColor
            ).map { res ->
                BrimeTecListResult(
                    res.recommendedWords.map {
                        BrimeTecWordData(
                            wordId = it.id,
                            english = it.english,
                            japanese = it.japanese,
                            audioSource = it.audioUrl ?: "",
                            bookName = res.bookName,
                            partOfSpeech = it.partOfSpeech,
                            englishChoices = it.englishChoices,
                            japaneseChoices = it.japaneseChoices,
                            isStocked = it.isStocked,
                        )
                    }
                )
            }
            BrimeTecType.RecommendGenerated -> brimeTecRepository.fetchRecommendGeneratedWords(
                bookId, chapterId, labelColor
            ).map { res ->
                BrimeTecListResult(
                    res.recommendedWords.map {
                        BrimeTecWordData(
                            wordId = it.id,
                            english = it.english,
                            japanese = it.japanese,
                            audioSource = it.audioUrl ?: "",
                            bookName = res.bookName,
                            partOfSpeech = it.partOfSpeech,
                            englishChoices = it.englishChoices,
                            japaneseChoices = it.japaneseChoices,
                        )
                    }
                )
            }
            // The only kind that sends chapterId without bookId.
            BrimeTecType.Bookmarked -> brimeTecRepository.fetchBookmarkedWords(
                chapterId, labelColor
            ).map { res ->
                BrimeTecListResult(
                    res.learnWords.map {
                        BrimeTecWordData(
                            wordId = it.id,
                            english = it.english,
                            japanese = it.japanese,
                            audioSource = it.audioUrl ?: "",
                            bookName = res.bookName,
                            partOfSpeech = it.partOfSpeech,
                            englishChoices = it.englishChoices,
                            japaneseChoices = it.japaneseChoices,
                            isStocked = it.isStocked,
                        )
                    }
                )
            }
            // Re-uses the words already loaded, limited to the selected ids
            BrimeTecType.RelearnTesting -> Result.success(
                BrimeTecListResult(filteredByIds())
            )
        }

        // Only a success replaces the held state. On failure, the previous words and selection
        // stay available for a later RelearnTesting fetch.
        wordResult.onSuccess {
            // For RelearnTesting, this stores the filtered subset back, so the held list shrinks
            // to the selected words and the selection is cleared.
            setItems(it.items)
        }

        // The same Result is returned whether or not state changed, so callers see repository
        // failures exactly as the repository reported them.
        return wordResult
    }
}
