package link.prirovex.mikanandroid.ui.rank_up_test

import android.content.Context
import data.UserPreferences
import link.mikan.mikanandroid.data.repository.UserManager
import link.prirovex.mikanandroid.legacy.domain.model.BookContent
import link.prirovex.mikanandroid.legacy.domain.model.Chapter
import link.prirovex.mikanandroid.legacy.domain.model.ChapterDetail
import ql.BookContentRepository
import repository.DailyStudyRecordRepository
import repository.StudiedBookRepository
import repository.StudyRecord
import repository.UserRepository

// The names the Firestore-era rank-up test's view model (RankUpTestViewModel) calls, over the repositories that hold
// them (written from its calls): a chapter's entity and its detail's chapter, the book content's save, today's record,
// the remembered words, the study record's save and the learning scope.

val Chapter.info get() = chapter
val ChapterDetail.chapter: Chapter get() = chapterCover
/** A chapter counts as solved where its words are the user's own (what a word list's test takes as user-generated). */
val link.prirovex.mikanandroid.legacy.data.firestore.entity.Chapter.isCompleted: Boolean get() = isUserGenerated

suspend fun BookContentRepository.updateBookContent(bookContent: BookContent, learningMode: Boolean) = save(bookContent)
suspend fun DailyStudyRecordRepository.getTodayDailyStudyRecord() = getDailyStudyRecord(0)
suspend fun StudiedBookRepository.getTotalRememberedWordCount(): Int = getRememberedWordCount()
suspend fun UserRepository.updateStudyRecord(studyRecord: StudyRecord, learningMode: Boolean) = saveStudyRecord(studyRecord, learningMode)

/** The learning scope ("All": every chapter of the rank), the word list's mode. */
fun UserPreferences.getChapterSelection(context: Context): String = UserManager.getInstance().getWordListMode(context)
