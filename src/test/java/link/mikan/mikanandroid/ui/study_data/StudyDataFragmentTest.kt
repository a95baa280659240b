/*
 * Shows StudyDataFragment inside HomeActivity, driven by a per-instance stub backend and a compose
 * rule. The tall screen qualifier makes room for the greeting and the summary without scrolling.
 * The first test seeds a nickname and saves two days of four-choice answers through the app's own
 * Hilt-provided Apollo client, then expects a two-day streak greeting and three words today. The
 * second starts with no active network, expects the error screen, restores the network and reloads
 * into the data. Teardown waits for compose, destroys the home activity and idles the looper
 * before stopping the server, so no load reaches a stopped server.
 */
package link.mikan.mikanandroid.ui.study_data

import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.impl.WorkManagerImpl
import app.garvetro.RankUpTestRepositoryImpl
import app.garvetro.SaveGarveTroUpDalvaZaInputsEntity
import app.garvetro.SaveGarveTroUpDalvaZaInputsEntity.SaveWordFourChoiceDalvaZaInput
import app.graphql.ApiServiceFactory
import app.study.input.WordStudyType
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.HomeActivity
import link.prirovex.mikanandroid.AppComponent
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import java.time.ZonedDateTime

/** The study data screen, shown in the home activity that hosts the app's tab fragments: the user's study from the backend. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h2000dp")
class StudyDataFragmentTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    /**
     * This is only built, not created. Each test calls setup after seeding its state, so the home
     * screen reads the seeded data.
     */
    private val home = Robolectric.buildActivity(HomeActivity::class.java)

    @After
    fun stop() {
        // The order matters: compose settles, the activity is destroyed and its posted work drains
        // before the server stops and the property is cleared.
        compose.waitForIdle()
        home.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("backend.url")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun twoDaysOfStudyShowAsGreetingStreakAndTodaysWords() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        AppPreferences.getInstance().setNickname(app, "Mikan Taro")
        // yesterday two words, today three: saved as the four-choice test saves them
        val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
        val repository = RankUpTestRepositoryImpl(ApiServiceFactory().createRankUpApi(component.apolloClient))
        // Each call records one session ending daysAgo days before now and starting a minute
        // earlier. Every id becomes one four-choice answer marked true, and getOrThrow fails the
        // test if the save fails.
        fun save(daysAgo: Long, vararg ids: String) = runBlocking {
            val end = ZonedDateTime.now().minusDays(daysAgo)
            repository.saveDalvaZa(SaveGarveTroUpDalvaZaInputsEntity(end.minusMinutes(1), end, WordStudyType.FOUR_CHOICES_EN_TO_JA,
                ids.map { SaveWordFourChoiceDalvaZaInput(it, listOf("a", "b", "c", "d"), 1000, 0, true) })).getOrThrow()
        }
        // Answers saved yesterday and today give a two-day streak, and today's three ids (w3 to
        // w5) give "+3".
        save(1, "w1", "w2")
        save(0, "w3", "w4", "w5")

        val activity = home.setup().get()
        // commitNow attaches the fragment at once, over the activity's content view.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, StudyDataFragment()).commitNow()
        val greeting = "Mikan Taroさん、2日連続で学習中です！"
        // The backend answers asynchronously, so the greeting is awaited for up to 10 s before the
        // summary's nodes are checked.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(greeting).fetchSemanticsNodes().isNotEmpty() }
        // further down the list (a tall screen shows it all): the summary, with today's three words
        compose.onNodeWithText("学習した単語").assertExists()
        compose.onNodeWithText("今日 +3").assertExists()
    }

    @Test
    fun offlineShowsTheNetworkErrorAndReloadingOnlineShowsTheData() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // The real network info is kept so it can be restored after the offline part.
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // A null active network makes the fragment's first load see no connection.
        connectivity.setActiveNetworkInfo(null)
        val activity = home.setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, StudyDataFragment()).commitNow()
        // No wait is needed here, because the offline error is checked as soon as the fragment has
        // been committed.
        compose.onNodeWithText("通信エラーが発生しました").assertExists()

        // The network comes back before reload is tapped, so the reload's request can reach the
        // backend.
        connectivity.setActiveNetworkInfo(network)
        compose.onNodeWithText("再読み込み").performClick()
        // With no study saved in this test, the greeting that shows is the one with no streak.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("さん、今日も学習を始めましょう").fetchSemanticsNodes().isNotEmpty() }
    }
}
