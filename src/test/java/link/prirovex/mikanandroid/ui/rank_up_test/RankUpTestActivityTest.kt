package link.prirovex.mikanandroid.ui.rank_up_test

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import app.garvetro.RankUpTestRepositoryImpl
import app.layout.Difficulty
import app.study.input.Proficiency
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.android.controller.ActivityController
import rankup.RankUpTestDataSourceImpl
import stubs.backend.BackendServer

/** The rank-up test, opened as the word book detail opens it: chapter Office's words asked, answered, and the rank result. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp") // a phone's height: the four choices and the next button all show
class RankUpTestActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun stop() {
        screens.forEach { it.pause().stop().destroy() }
        server.stop()
        WorkManagerImpl.setDelegate(null)
    }

    /** The questions and the rank-up come from the backend off the main thread: the main looper is run while waiting. */
    private fun waitFor(text: String) = compose.waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    /** Whether the result sent the chapter unlock exam result's event for [target] (null: its impression) on the book. */
    private fun tracked(target: String?) = ShadowLog.getLogsForTag("EventTracker").any {
        "\"location\":\"chapter_unlock_exam_result\"" in it.msg && "\"book_id\":\"$BOOK\"" in it.msg &&
            (if (target == null) "\"action\":\"impression\"" in it.msg else "\"target\":\"$target\"" in it.msg)
    }

    private fun has(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Answers chapter Office's four words, the ones in [missed] with another word's meaning, and opens the result. */
    private fun takeTest(vararg missed: String) {
        val test = Robolectric.buildActivity(RankUpTestActivity::class.java, RankUpTestActivity.createIntent(
            context, BOOK, "Basic TOEIC Words", "c1", 2, "c2", 1, "Office", 4, Difficulty.Normal, false, null, null)).setup()
        screens += test
        // the question page's countdown (app.countdown.CountDown) counts 3, 2, 1 to its start, then the test begins by itself
        waitFor("まもなくテストが始まります。準備はいいですか？")
        for (count in listOf("3", "2", "1", "スタート！")) waitFor(count)
        for ((english, japanese) in WORDS) {
            waitFor(english)
            val choice = if (english in missed) (WORDS.values + OTHERS).first { it != japanese && has(it) } else japanese
            compose.onNodeWithText(choice).performClick()
            compose.onNodeWithText("次へ").performClick()
        }
        val result = generateSequence { shadowOf(test.get()).nextStartedActivity }.first()
        assertEquals(RankUpTestResultActivity::class.java.name, result.component?.className)
        screens.remove(test.also { it.pause().stop().destroy() })
        screens += Robolectric.buildActivity(RankUpTestResultActivity::class.java, result).setup()
    }

    @Test
    fun threeOfFourRightPassesOnNormalAndRanksTheChapterUp() {
        takeTest("submit")
        // rankUpTestScreen's result header: the pass message, the right answers' count, the score card's 75 %
        waitFor("合格！")
        compose.onNodeWithText("3語正解しました").assertExists()
        waitFor("75")
        // the answered words under the header: the missed one and the right ones, with their meanings
        for (text in listOf("submit", "提出する", "deadline", "urgent")) compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("ランクアップしました"))
        // a rank-up closes the result
        compose.onNodeWithText("ランクアップしました").performClick()
        assertTrue(screens.last().get().isFinishing)
        // tracked as the chapter unlock exam result: shown, then quit
        assertTrue(tracked(null))
        assertTrue(tracked("quit_result_button"))
    }

    @Test
    fun twoOfFourRightStaysBelowThePassLine() {
        takeTest("submit", "urgent")
        waitFor("もう一度挑戦しましょう")
        waitFor("50")
        // a failed rank-up's button retries the test
        compose.onNodeWithText("不合格でした。もう一度挑戦しましょう").performClick()
        assertEquals(RankUpTestActivity::class.java.name, shadowOf(screens.last().get()).nextStartedActivity.component?.className)
        assertTrue(tracked("retry_button"))
        // the answers reached the backend as the chapter's four-choice records: the two missed words are weak
        val client = com.apollographql.apollo3.ApolloClient.Builder().serverUrl(server.baseUrl() + "graphql").build()
        val words = runBlocking { RankUpTestRepositoryImpl(RankUpTestDataSourceImpl(client)).fetchRankUpListWords("c1").getOrThrow().words }
        assertEquals(listOf(Proficiency.CERTAIN, Proficiency.WEAK, Proficiency.CERTAIN, Proficiency.WEAK), words.map { it.proficiency })
    }

    private companion object {
        const val BOOK = "01HBK0000000000000000000B1"
        val WORDS = linkedMapOf("deadline" to "締め切り", "submit" to "提出する", "colleague" to "同僚", "urgent" to "緊急の")
        val OTHERS = listOf("旅程", "出発する", "手荷物")
    }
}
