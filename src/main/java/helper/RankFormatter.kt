package helper

/** A test's ranks as the labels the online test detail lists after a category's name. */
object RankFormatter {
    @JvmStatic fun toLabels(ranks: List<Int>): List<String> = ranks.map { "ランク$it" }
}
