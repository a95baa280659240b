package link.prirovex.mikanandroid.ui.test

import link.prirovex.mikanandroid.domain.entity.DailyStudyRecord
import link.prirovex.mikanandroid.domain.model.Chapter
import link.prirovex.mikanandroid.domain.entity.Chapter as ChapterEntity

// The names the test view model reads, written over the built classes' own members: a chapter's
// category is its entity (its legacy category id, user-generated or not); the day's record by its
// study time and count (the day key stands for its user's record).

val Chapter.category: ChapterEntity get() = chapter

val ChapterEntity.legacyId: Int get() = legacyCategoryId

val DailyStudyRecord.studyTime: Long get() = studiedTime
val DailyStudyRecord.studyCount: Int get() = numberOfWords
val DailyStudyRecord.userId: String get() = date
