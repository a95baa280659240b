/*
 * Supplies fixed vertical gaps, three of 16 dp and one of 200 dp, in two forms: private lambdas
 * with a LazyItemScope receiver, and same-named composables on ItemSpacers. A private preview
 * lambda renders PersonalizeCheckInSkillReportContent with reading and listening scores of 600, a
 * goal of 800 and empty percentage lists.
 */
package checkin

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.collections.emptyList
import app.personalize3.SkillCheckState
import app.personalize3.SkillCheckState.PredictionScore

// スペーサーコンテンツ
private val spacerFirst16Content: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
}

/**
 * Identical to the first 16 dp lambda but a separate value, so changing one height leaves the
 * other gaps unchanged.
 */
private val spacerSecond16Content: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
}

private val spacerThird16Content: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
}

private val spacer200Content: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(200.dp))
}

// プレビュー用コンテンツ
private val previewContent: @Composable () -> Unit = {
    val predictionScore = PredictionScore(
        readingScore = 600,
        listeningScore = 600,
        goalScore = 800,
        listeningCorrectPercentage = emptyList(),
        readingCorrectPercentage = emptyList(),
    )

    PersonalizeCheckInSkillReportContent(
        modifier = Modifier,
        uiState = SkillCheckState.Usual(
            predictionScore = predictionScore,
            lastUpdatedAt = "2023-10-01"
        ),
    )
}

/**
 * These functions take no receiver, so unlike the lambdas above they can be called from any
 * composable, not only from lazy-list item content.
 */
object ItemSpacers {
    @Composable
    fun spacerFirst16Content() {
        Spacer(Modifier.height(16.dp))
    }

    @Composable
    fun spacerSecond16Content() {
        Spacer(Modifier.height(16.dp))
    }

    @Composable
    fun spacerThird16Content() {
        Spacer(Modifier.height(16.dp))
    }

    @Composable
    fun spacer200Content() {
        Spacer(Modifier.height(200.dp))
    }
}
