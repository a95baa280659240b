/*
 * Pairs a question type's id with its name as a value object.
 */
package app.mapper

data class QuestionType(
    val id: String,
    val name: String
)
