/*
 * Plain local record of one studied chapter, with masterStatus kept as a raw string, mapped to the
 * domain StudiedChapter.
 */
package link.prirovex.mikanandroid.data.datasource.local.db.entity

import link.prirovex.mikanandroid.legacy.data.firestore.entity.MasterStatus
import java.util.Date
import link.prirovex.mikanandroid.domain.entity.StudiedChapter

data class StudiedChapterLocalModel constructor(
    val chapterId: String,
    val bookOwnerId: String,
    var notRememberedWordCount: Int,
    var rememberedWordCount: Int,
    var hasUnlocked: Boolean,
    var updatedAt: Date,
    var createdAt: Date,
    var studiedAt: Date,
    var masterStatus: String,
    var chapterPath: String
) {
    /**
     * Arguments follow StudiedChapter's parameter order, not this class's field order: bookOwnerId
     * goes in fifth, after hasUnlocked. masterStatus is parsed by MasterStatus.fromString.
     */
    fun toStudiedChapter() = StudiedChapter(
        chapterId,
        notRememberedWordCount,
        rememberedWordCount,
        hasUnlocked,
        bookOwnerId,
        updatedAt,
        createdAt,
        studiedAt,
        MasterStatus.fromString(masterStatus),
        chapterPath
    )
}
