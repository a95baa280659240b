package app.binding

/**
 * One word of a word-order question: the choice's id and its text (written from its callers: the R4
 * course's question state and view model).
 */
data class ChoiceWord(
    val id: String = "",
    val sentence: String = "",
)
