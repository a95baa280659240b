package link.prirovex.mikanandroid.domain.model

import java.util.Date
import link.prirovex.mikanandroid.domain.entity.StudiedBook
import link.prirovex.mikanandroid.domain.entity.StudiedChapter
import link.prirovex.mikanandroid.domain.entity.StudiedWord
import link.prirovex.mikanandroid.domain.entity.Chapter as ChapterEntity
import link.prirovex.mikanandroid.domain.entity.Word as WordEntity

// The names BookContent and the word list read, written from them over the entities' own counts:
// a mastered word is a remembered one, a learning word one not yet remembered.

val ChapterDetail.chapterCover: Chapter get() = chapter

val ChapterEntity.chapterId: String get() = id

val WordEntity.spelling: String get() = englishText

var StudiedBook.masteredCount: Int
    get() = rememberedWordCount
    set(value) { rememberedWordCount = value }

var StudiedChapter.masteredCount: Int
    get() = rememberedWordCount
    set(value) { rememberedWordCount = value }

var StudiedChapter.learningCount: Int
    get() = notRememberedWordCount
    set(value) { notRememberedWordCount = value }

var StudiedChapter.isStudied: Boolean
    get() = studiedAt != null
    set(value) { studiedAt = if (value) studiedAt ?: Date() else null }

val StudiedWord.isNew: Boolean get() = isUnstudied
val StudiedWord.isStudied: Boolean get() = !isUnstudied
val StudiedWord.isLearning: Boolean get() = !isUnstudied && !isMastered
val StudiedWord.isMemorized: Boolean get() = isMastered

/** Wrong answers among all card and choice answers; 0 for a word never answered. */
val StudiedWord.missRate: Double
    get() {
        val misses = cardsIncorrectCount + choicesIncorrectCount
        val total = misses + cardsCorrectCount + choicesCorrectCount
        return if (total == 0) 0.0 else misses.toDouble() / total
    }

val StudiedWord.isLevel0: Boolean get() = masterRatio == 0.0
val StudiedWord.isLevel1: Boolean get() = isMasterRatioPoint2
val StudiedWord.isLevel2: Boolean get() = isMasterRatioPoint4
val StudiedWord.isLevel4: Boolean get() = isMasterRatioPoint7
val StudiedWord.isLevel5: Boolean get() = isMasterRatioFull
