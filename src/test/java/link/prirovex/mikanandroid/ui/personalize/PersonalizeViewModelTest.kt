package link.prirovex.mikanandroid.ui.personalize

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.graphql.ApiServiceFactory
import app.mapper.CreatePersonalizedToeicPlanInput
import app.model.SkillCategoryType
import app.quiz.settings.SharedPreferenceStore
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import link.mikan.mikanandroid.PrirovexApplication
import link.prirovex.mikanandroid.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import personalize.PersonalizeUiState
import stubs.backend.BackendServer

/** The TOEIC home's data: the plan, this week's missions and the skill report, loaded from the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class PersonalizeViewModelTest {
    private val server = BackendServer.start(0).also { System.setProperty("backend.url", it.baseUrl()) }
    private val app = ApplicationProvider.getApplicationContext<PrirovexApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent() as AppComponent
    private val api = ApiServiceFactory().createToeicApiService(component.apolloClient)

    @After
    fun stop() {
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
    }

    private fun load(): PersonalizeUiState {
        val viewModel = PersonalizeViewModel(api, SharedPreferenceStore(component.appPreferences), app)
        viewModel.loadAll()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (!viewModel.uiState.value.isLoading) return viewModel.uiState.value
            Thread.sleep(20)
        }
        return viewModel.uiState.value
    }

    @Test
    fun homeShowsThePlanAndThisWeeksSkillChecks() {
        assertTrue(runBlocking { api.createPersonalizedToeicPlan(CreatePersonalizedToeicPlanInput(300, 350, 800, "2027-03-01")) }.isSuccess)
        val state = load()
        val home = state.homeUiState
        assertEquals("2027-03-01", state.userToeicPlanUiState?.goalDate)
        assertEquals(800, home.goalScore)
        assertTrue(home.planCardUiState.isUnlocked)
        // nothing answered yet: each skill category's mission is its skill check
        assertEquals(listOf(SkillCategoryType.READING, SkillCategoryType.LISTENING), home.missionCardUiState.map { it.skillCategory.type })
        assertTrue(home.skillCheck.isCheckMode)
        assertEquals(listOf(0, 0), home.missionCardUiState.map { it.currentPoint })
        assertFalse(home.isAllMissionCompleted)
        assertTrue(home.isSkillReportActive)
    }

    @Test
    fun withoutAPlanNoMissionIsOffered() {
        val home = load().homeUiState
        assertFalse(home.planCardUiState.isUnlocked)
        assertTrue(home.isMissionUnavailable)
        assertEquals(900, home.goalScore)
    }
}
