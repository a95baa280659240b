package link.mikan.mikanandroid.legacy.ui.speaking

import android.content.Context
import android.content.Intent
import link.prirovex.mikanandroid.domain.entity.Word as WordEntity
import link.prirovex.mikanandroid.legacy.HistoryItem
import link.prirovex.mikanandroid.legacy.Word2
import link.prirovex.mikanandroid.ui.user_generated.UgRankSelectActivity
import util.StudyTypeResolver

// The rank select as the speaking result opens it (written from its calls): the selected words go to the
// built rank select as its session words (their legacy id, text and meaning), under its request code.

fun UgRankSelectActivity.Companion.createIntent(context: Context, words: List<Word2>): Intent =
    createIntent(context, words.map {
        HistoryItem(WordEntity(legacyId = it.id, englishText = it.english, japaneseText = it.japanese), StudyTypeResolver.getTestType(context), false)
    })

fun UgRankSelectActivity.Companion.getRequestCode(): Int = UgRankSelectActivity.REQUEST_CODE
