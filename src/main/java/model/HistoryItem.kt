package model

import java.io.Serializable
import link.prirovex.mikanandroid.domain.entity.Word

/**
 * One word as a study session asks it (written from its callers, which build it from the word, the
 * session's test type and whether the word is the user's own): the history's question detail shows
 * its question (the English) and its answer (the Japanese). It travels as an intent extra.
 */
class HistoryItem(word: Word, val testType: String, val isUserGenerated: Boolean) : Serializable {
    private val question = word.englishText
    private val answer = word.japaneseText

    fun question(): String = question

    fun answer(): String = answer
}
