package link.prirovex.mikanandroid.ui.debug

import android.app.Application
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.model.FeatureFlag
import app.model.TaskStatus
import link.prirovex.mikanandroid.compose.theme.AppTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The debug composables: the feature flag list shows the app's flags and asks for the opposite of a tapped one's value; the status selector reports the tapped row. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DebugComposablesTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun featureFlagListShowsEachFlagAndAsksForTheOppositeValue() {
        val flags = FeatureFlag.Item.entries.mapIndexed { i, flag -> flag to (i == 0) }
        val changes = mutableListOf<Pair<FeatureFlag.Item, Boolean>>()
        compose.setContent { AppTheme { FeatureFlagList(flags) { flag, value -> changes += flag to value } } }

        FeatureFlag.Item.entries.forEach { compose.onNodeWithText(it.name).assertExists() }
        val switches = compose.onAllNodes(isToggleable())
        switches[0].assertIsOn()
        switches[1].assertIsOff()
        switches[0].performClick()
        switches[1].performClick()
        assertEquals(listOf(flags[0].first to false, flags[1].first to true), changes)
    }

    @Test
    fun statusSelectorShowsTheCurrentStatusAndReportsTheTappedOne() {
        var picked: TaskStatus? = null
        compose.setContent {
            AppTheme { showStatusSelector(TaskStatus.NOT_STARTED, listOf(TaskStatus.NOT_STARTED, TaskStatus.COMPLETED)) { picked = it } }
        }
        compose.onNodeWithText("現在のステータス: not_started").assertExists()
        compose.onAllNodesWithText("COMPLETED")[0].performClick()
        assertEquals(TaskStatus.COMPLETED, picked)
    }
}
