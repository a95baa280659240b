/*
 * Remembering levels pair a stored proficiency string with a mastery ratio, and supply
 * correctness, selectable items, lookup by string and Japanese display names.
 */
package app.model

enum class RememberLevel (val proficiency: String, val masterRatio: Double) {
    REMEMBER ("remember", 1.0),
    ALMOST_REMEMBER ("almost_remember", 0.7),
    HALF_REMEMBER ("half_remember", 0.4),
    NOT_REMEMBER ("not_remember", 0.2),
    UNLEARN ("unlearn", 0.0),
    /**
     * OMAKASE and BOOKMARKED carry -1.0, outside the 0.0 to 1.0 range of the learning levels.
     */
    OMAKASE ("all", -1.0),
    BOOKMARKED ("bookmarked", -1.0);

    // 正解とみなすかどうか．ほぼ/うろ覚え/完璧なら正解
    val isCorrect: Boolean by lazy { this == REMEMBER || this == ALMOST_REMEMBER || this == HALF_REMEMBER }

    // 選択肢として表示
    companion object {
        /**
         * Keeps the other five in declaration order, so BOOKMARKED is included and comes last.
         */
        val selectItems: List<RememberLevel> = RememberLevel.entries.filter { it != UNLEARN && it != OMAKASE }

        /**
         * Returns null when nothing matches, while "all" yields OMAKASE.
         */
        fun fromProficiency(proficiency: String): RememberLevel? {
            return RememberLevel.entries.firstOrNull { it.proficiency == proficiency }
        }
    }

    // 表示用の日本語名
    val japaneseText: String
        get() = when (this) {
            OMAKASE -> "おまかせ"
            BOOKMARKED -> "保存済み"
            REMEMBER -> "完璧"
            ALMOST_REMEMBER -> "ほぼ覚えた"
            HALF_REMEMBER -> "うろ覚え"
            NOT_REMEMBER -> "苦手"
            UNLEARN -> "未学習"
        }
}
