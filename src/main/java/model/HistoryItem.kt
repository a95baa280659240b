package model

import link.prirovex.mikanandroid.domain.entity.Word

/**
 * One word as a study session asks it (written from its callers, which build it from the word, the
 * session's test type and whether the word is the user's own): the history's question detail shows
 * its question (the English) and its answer (the Japanese); the online test asks it with its choices
 * (the right one first) and keeps its answer. It travels as an intent extra.
 */
class HistoryItem(word: Word, testType: String, isUserGenerated: Boolean) :
    link.prirovex.mikanandroid.legacy.HistoryItem(word, testType, isUserGenerated) {
    val question: String = word.englishText
    val translation: String = word.japaneseText

    fun question(): String = question

    fun answer(): String = translation

    // the online test's question and answer
    /** The Japanese choices, the right one first. */
    val options: List<String> = word.japaneseChoices
    /** The English choices, the right one first (asked from the Japanese). */
    val alternativeOptions: List<String> = word.englishChoices
    /** A hint shown under the question (the word's phonetic sign, where it has one). */
    var hint: String? = null
    val isSentenceQuestion: Boolean get() = question.contains(BLANK)
    /** Each word is asked once in a test. */
    val isFirstAttempt: Boolean = true
    /** Answered right within the time. */
    var isDone: Boolean = false
        private set
    /** When the word is next due for review (ms), set by the review scheduler. */
    var nextReviewAt: Long = 0L

    fun setAnswer(answer: String?) = setSelectedAnswer(answer)

    fun setChoice(buttonNumber: Int) = setSelectedIndex(buttonNumber)

    fun setElapsedSeconds(seconds: Double) = setAnswerDuration(seconds)

    val elapsedTime: Double get() = answerDuration

    fun setPassed(passed: Boolean) {
        isDone = passed
    }

    companion object {
        /** The blank in a sentence question. */
        const val BLANK = "___"
    }
}
