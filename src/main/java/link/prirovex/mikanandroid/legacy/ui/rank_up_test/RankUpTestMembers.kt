package link.prirovex.mikanandroid.legacy.ui.rank_up_test

import android.content.Context
import android.content.Intent
import link.prirovex.mikanandroid.legacy.HistoryItem
import link.prirovex.mikanandroid.legacy.Word2
import link.prirovex.mikanandroid.ui.test.TestButton
import link.prirovex.mikanandroid.ui.user_generated.UgRankSelectActivity
import util.Reviews
import logging.LogRepository

// The names the Realm-era rank-up test calls, over the classes that hold them (written from its calls): the
// countdown's start, stop and listener, a choice's numbered text, the view-ready log; the result's store review
// steps, and the rank select that takes the selected words (as the legacy history items it lists).

typealias CountDownViewListener = CountDownView.Listener

fun CountDownView.start() = startCountDown()

fun CountDownView.stop() = stopTimer()

fun TestButton.setNumberedText(index: Int, text: String?) = setIndexedText(index, text)

fun LogRepository.sendLog(startedAt: Long, screenName: String) = log(startedAt, screenName)

fun Reviews.proceed(context: Context) = onReviewed(context)

fun Reviews.retry(context: Context) = onReviewCanceled(context)

val UgRankSelectActivity.Companion.requestCode: Int get() = UgRankSelectActivity.REQUEST_CODE

fun UgRankSelectActivity.Companion.createIntent(context: Context, words: List<Word2>): Intent =
    createIntent(context, words.map { word ->
        HistoryItem(0, word.incorrectCount, if (word.isCorrect) 1 else 0, word.isCorrect, word.isRemembered, word.elapsedSeconds).apply {
            englishText = word.english
            japaneseText = word.japanese
            rankId = word.rankId
        }
    })
