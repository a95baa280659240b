/*
 * Holds Compose lambdas as properties of one object, so each lambda is built once on first access
 * and then reused. articlePreview renders PersonalizeSkillReportsScreen with a sample state, and
 * namedPreview wraps that same lambda in AppTheme. The LazyItemScope lambdas are lazy-list item
 * content: fixed-width spacers and a bold title.
 */
package app.ui.preview

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.personalize3.SkillCheckState
import link.prirovex.mikanandroid.ResourceIds
import link.prirovex.mikanandroid.compose.theme.AppFonts
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * The sample state uses fixed scores, a fixed date string and empty listening and reading
 * percentage lists, so the screen always shows the same data.
 */
object PreviewLambdas {
    /**
     * スキルレポート画面のリスト項目とプレビューで使う Composable ラムダ
     */
    val articlePreview: @Composable () -> Unit = {
        val listeningCorrectPercentage = emptyList<SkillCheckState.PredictionScore.ToeicCorrectPercentage>()
        val readingCorrectPercentage = emptyList<SkillCheckState.PredictionScore.ToeicCorrectPercentage>()
        val predictionScore = SkillCheckState.PredictionScore(600, 600, 800, listeningCorrectPercentage, readingCorrectPercentage)
        PersonalizeSkillReportsScreen(
            uiState = SkillCheckState.Usual(
                predictionScore = predictionScore,
                lastUpdatedAt = "2023-10-01",
            ),
        )
    }
    /**
     * Each spacer lambda sets only a width, here 16dp, and so adds horizontal space.
     */
    val spacer16Item1: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.width(16.dp))
    }
    val spacer16Item2: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.width(16.dp))
    }
    val spacer16Item3: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.width(16.dp))
    }
    val spacer16Item4: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.width(16.dp))
    }
    /**
     * A lineHeight of 28sp on a 20sp font leaves 8sp of extra line spacing, a 1.4 ratio.
     */
    val titleTextItem: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = stringResource(ResourceIds.skillReportTitle),
            color = AppFonts.localTheme.textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 28.sp,
        )
    }
    val spacer16Item5: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.width(16.dp))
    }
    /**
     * This spacer is 200dp wide, 12.5 times the 16dp spacers.
     */
    val spacer200Item: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.width(200.dp))
    }
    /**
     * The ColumnScope receiver is never used in the body.
     */
    val namedPreview: @Composable ColumnScope.() -> Unit = {
        AppTheme(content = articlePreview)
    }
}
