/*
 * Passes a newly created chapter to the activity, which adds it to its list adapter.
 */
package link.prirovex.mikanandroid.ui.user_generated

import link.prirovex.mikanandroid.domain.entity.Chapter

internal class ChapterSelectAction(private val activity: UgRankSelectActivity) : (Chapter) -> Unit {
    override fun invoke(chapter: Chapter) {
        selectChapter(chapter)
    }

    fun selectChapter(chapter: Chapter) {
        activity.addChapter(chapter)
    }
}
