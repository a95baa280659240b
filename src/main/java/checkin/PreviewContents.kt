/*
 * Holds private lazy-list item content for a 24 dp and a 200 dp gap, both needing a LazyItemScope
 * receiver. It also holds a preview lambda that renders PersonalizeCheckInFocusPointContent in its
 * Usual state, with scores of 600, an 800 goal and empty percentage lists.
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
private val spacer24Content: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(24.dp))
}

/**
 * File-private, so it does not clash with the lambda of the same name in ItemSpacers.kt.
 */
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

    PersonalizeCheckInFocusPointContent(
        modifier = Modifier,
        uiState = SkillCheckState.Usual(
            predictionScore = predictionScore,
            lastUpdatedAt = "2023-10-01"
        ),
    )
}
