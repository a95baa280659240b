/*
 * formats keeps first-seen order, but modes is re-sorted by declaration, so [CARD_EN_TO_JA,
 * FOUR_CHOICES_EN_TO_JA] gives [CHOICE, CARD].
 */
package app.model

// StudyType 配列からフォーマット / サブモードを重複なしで抜き出す
fun List<StudyType>.formats(): List<StudyFormat> = map { it.format }.distinct()
fun List<StudyType>.modes(): List<StudyMode> = map { it.mode }.distinct().sortedBy { StudyMode.entries.indexOf(it) }
