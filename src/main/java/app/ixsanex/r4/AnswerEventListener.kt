/*
 * Declares the callbacks through which an answer screen reports word interactions, navigation and
 * explanation changes to the object that handles them; the interface holds no state and fixes no
 * call order.
 */
package app.ixsanex.r4

import app.binding.ChoiceWord
import app.ixsanex.log.ExplanationDisplayMode

interface AnswerEventListener {
    fun onTapWord(word: ChoiceWord)
    fun onSelectWord(word: ChoiceWord)
    fun onRemoveWord(word: ChoiceWord)

    fun onShowExplanation()
    /**
     * Callers that omit the flag report the click as not being the answer, since the default is
     * false.
     */
    fun onClickAnswer(isAnswer: Boolean = false)
    fun onBack()
    fun onRetry()
    fun onFinishWord(selectedWord: ChoiceWord, correctWord: ChoiceWord, isFirstChoice: Boolean)
    fun onPlaceWord(selectedWord: ChoiceWord, correctWord: ChoiceWord, isFirstChoice: Boolean)
    fun onMoveWord(selectedWord: ChoiceWord, correctWord: ChoiceWord)
    fun onSwapWords(selectedWord: ChoiceWord, correctWord: ChoiceWord)
    fun onChangeExplanationDisplayMode(mode: ExplanationDisplayMode)
    fun onClickSetting()
    fun onPageFinished()
}
