package unnamed

import app.util.Logger

/** Written from its caller (ChapterAchievementViewModel): records that a chapter of a book was achieved. */
object BookDetailRepository {
    fun logChapterAchievement(bookId: String, chapterId: String) =
        Logger.info("chapter achieved: book=$bookId chapter=$chapterId")
}
