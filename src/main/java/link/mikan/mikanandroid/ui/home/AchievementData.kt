package link.mikan.mikanandroid.ui.home


/**
 * The achievement list's six counts (written from the list and its adapter): for each card, its
 * title, its count as shown, its step (a star per step) and the words of its progress message.
 */
class AchievementData {
    var learningCount = 0
    var learnedCount = 0
    var continuousCorrectMaxCount = 0
    var learningTime = 0
    var swipeCardCount = 0
    var learnDays = 0

    private class Card(val title: String, val unit: String, val stepSize: Int, val description: String)

    fun getCount(position: Int): Int = when (position) {
        0 -> learningCount
        1 -> learnedCount
        2 -> continuousCorrectMaxCount
        3 -> learningTime
        4 -> swipeCardCount
        5 -> learnDays
        else -> -1
    }

    fun getTitle(position: Int): String = cards[position].title

    fun getCountText(position: Int): String = "${getCount(position)}<small>${cards[position].unit}</small>"

    fun getStepSize(position: Int): Int = cards[position].stepSize

    fun getDescription(position: Int): String = cards[position].description

    private companion object {
        val cards = listOf(
            Card("学習中の単語", "語", 50, "語の学習を始める"),
            Card("覚えた単語", "語", 50, "語を覚える"),
            Card("最大連続正解", "問", 10, "問続けて正解する"),
            Card("学習時間", "分", 60, "分学習する"),
            Card("めくったカード", "回", 100, "回カードをめくる"),
            Card("学習日数", "日", 7, "日学習する"),
        )
    }
}
