package app.ixsanex.r4

import app.binding.ChoiceWord

data class R4QuestionUiState(
    val questionId: String = "",
    val displayId: String = "",
    val sentenceHtml: String = "",
    val descriptionJa: String = "",
    val sentenceCommentaryEn: String = "",
    val sentenceCommentaryJa: String = "",
    val explanation: String = "",
    val answerRearrangedChoicesEn: List<String> = emptyList(),
    val recommendedAnswerSeconds: String = "",
    val recommendedAnswerSecondsCaption: String = "",
    val choices: List<ChoiceWord> = emptyList(),
    val selectedChoices: List<ChoiceWord> = emptyList(),
    val isSkip: Boolean = false,
    val isAlreadyAnswered: Boolean = false,
) {
    /** 選択した並びと正解の並びを順に比べた回答結果（"skip" / "correct" / "incorrect" / "no_answer"）。 */
    fun getResultLabel(): String = when {
        // Skip is checked first, so a skipped question reports "skip" whatever was selected.
        isSkip -> "skip"
        // zip stops at the shorter list, so the lengths are compared as well, and an empty
        // selection is reported as no answer.
        selectedChoices.isEmpty() -> "no_answer"
        selectedChoices.size == answerRearrangedChoicesEn.size &&
            selectedChoices.zip(answerRearrangedChoicesEn).all { it.first.sentence == it.second } -> "correct"
        selectedChoices.size != answerRearrangedChoicesEn.size ||
            selectedChoices.zip(answerRearrangedChoicesEn).any { it.first.sentence != it.second } -> "incorrect"
        else -> "no_answer"
    }

    companion object
}
