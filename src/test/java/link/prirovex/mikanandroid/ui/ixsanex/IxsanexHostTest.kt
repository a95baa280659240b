package link.prirovex.mikanandroid.ui.ixsanex

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.util.concurrent.TimeUnit
import link.mikan.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import app.playback.AudioPlayer
import java.lang.reflect.Proxy
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

@RunWith(AndroidJUnit4::class)
class IxsanexHostTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val viewModels = androidx.lifecycle.ViewModelStore()

    @After
    fun stop() {
        viewModels.clear()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    /** The host's view model as the level course activity gets it: the intent extras as its saved state. */
    private fun host(chapterId: String): IxsanexViewModel {
        val handle = SavedStateHandle(mapOf("key_book_id" to "01HBK0000000000000000000B2", "key_chapter_id" to chapterId,
            "key_study_type" to "all", "key_limit" to 2))
        val viewModel = IxsanexViewModel(handle, component.toeicRepository, component.audioPlayer, component.adjustManager)
        viewModels.put(chapterId, viewModel)
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (!viewModel.uiState.value.isLoadingFirst) return viewModel
            Thread.sleep(20)
        }
        return viewModel
    }

    @Test
    fun eachChapterOpensTheCourseOfItsQuestionType() {
        // the stand-in's level chapters: R1 and L1 units of the same book
        assertEquals(IxsanexRoutes.R1, host("01HEK000000000000000000001").uiState.value.ixsanexScreenType)
        assertEquals(IxsanexRoutes.L1, host("01HEK000000000000000000007").uiState.value.ixsanexScreenType)
        assertEquals("test_result_l1", IxsanexRoutes.L1_TEST_RESULT.routeName)
    }

    @Test
    fun aChapterWithoutQuestionsEndsLoadingWithNoRoute() {
        // the activity shows its error toast and closes on this state
        val state = host("c3").uiState.value
        assertFalse(state.isLoadingFirst)
        assertNull(state.ixsanexScreenType)
        // the AAA test id has no route of its own and is shown as the part 5 test; unknown ids have none
        assertEquals(IxsanexRoutes.PART_5_TEST, IxsanexRoutes.fromStartScreenId("01GRBB4VCX747EZA412E9214YN"))
        assertNull(IxsanexRoutes.fromStartScreenId("qt5"))
    }

    @Test
    fun clearingTheHostStopsThePlayer() {
        val calls = mutableListOf<String>()   // what the host asks of its player
        val player = Proxy.newProxyInstance(AudioPlayer::class.java.classLoader, arrayOf(AudioPlayer::class.java)) { _, m, _ ->
            calls += m.name
            if (m.name == "equals") false else if (m.name == "hashCode") 0 else Unit
        } as AudioPlayer
        viewModels.put("host", IxsanexViewModel(SavedStateHandle(), component.toeicRepository, player, component.adjustManager))
        viewModels.clear()                                                     // the course is left
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("stop"), calls)
    }
}
