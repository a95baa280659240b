/*
 * Carries generated-chapter words as an id and a nullable proficiency, null when the response has
 * none.
 */
package app.study.api

import app.study.input.Proficiency

data class GetQuestionResultGeneratedQuestionListWordsByChapterIdApiEntity(
    val words: List<QuestionResultWord>,
) {
    data class QuestionResultWord(
        val id: String,
        val proficiency: Proficiency?,
    )
}
