/*
 * Gathers the book, chapter, count, timing and per-word answer data of one learning session, and
 * derives two counts from the learned word list when constructed.
 */
package learn.result

import app.wordcard.state.WordCardUiState
import app.model.AnswerResult
import wordcount.WordCountResult

data class LearnResultParams(
    val bookId: String,
    val chapterIds: List<String>?,
    val chapterNumber: Int,
    val chapterName: String,
    val learnedChapterId: String?,
    val beforeTotalLearnedCount: Int,
    val afterTotalLearnedCount: Int,
    val personalBestLearnedCount: Int,
    val countToAchieveGoalOfToday: Int,
    val swipeCount: Int,
    val learnTime: Double,
    val isUserGenerated: Boolean,
    val sessionId: String,
    val isSentence: Boolean,
    val learnedWords: List<WordCardUiState>,
    val previousWordCountResult: Result<WordCountResult>?,
    val isLoaded: Boolean,
    val unlockChapterId: String,
    val unlockChapterNumber: Int
) {
    /**
     * Computed once at construction, so a later change inside a word's state does not update it;
     * for example, three words with two CORRECT results give 2 here and 3 below.
     */
    val correctWordCount: Int = learnedWords.count { it.result == AnswerResult.CORRECT }
    val learnedWordCount: Int = learnedWords.size
}
