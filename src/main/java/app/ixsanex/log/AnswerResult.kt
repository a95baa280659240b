/*
 * Enumerates an answer's outcome: Correct, Incorrect, or None.
 */
package app.ixsanex.log

enum class AnswerResult{
    Correct,
    Incorrect,
    None
}
