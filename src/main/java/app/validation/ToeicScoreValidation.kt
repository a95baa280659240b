package app.validation

/** A TOEIC score as typed: digits only, within 0..990 and a multiple of 5 (the test's score steps). */
fun isValidToeicScore(score: String): Boolean {
    val value = score.trim().takeIf { it.isNotEmpty() && it.all(Char::isDigit) }?.toIntOrNull() ?: return false
    return value in 0..990 && value % 5 == 0
}
