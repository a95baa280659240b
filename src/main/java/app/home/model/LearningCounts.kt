package app.home.model

/** Words studied so far out of all words, in [LearningStats]. */
data class Word(val studiedCount: Int, val totalCount: Int) {
    fun count(): Int = studiedCount
}

/** Questions answered so far out of all questions, in [LearningStats]. */
data class Question(val studiedCount: Int, val totalCount: Int) {
    fun count(): Int = studiedCount
}
