/*
 * Lays out a test's result header in a fixed 287dp column: a tilted title over the large total
 * count, then the correct-count text and an evaluation image. All text and the image come from
 * QuestionResultHeaderUiState, except the title and the image description, which are string
 * resources. Sizes are written in dp and turned into sp by dpToSp.
 */
package app.quiz.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.learning.result.QuestionResultHeaderUiState
import app.resources.R
import app.ui.components.AutoSizeText
import app.ui.unit.dpToSp
import link.prirovex.mikanandroid.compose.theme.AppFonts

/**
 * 今回のテスト結果などを表示する
 */
@Composable
internal fun SummaryPanel(uiState: QuestionResultHeaderUiState) {
    Column(
        modifier = Modifier.width(287.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        // The Box overlaps the title and the total count. Both are aligned to its top centre, so
        // only their padding sets them apart.
        Box(
            modifier = Modifier.wrapContentWidth().wrapContentHeight(),
            contentAlignment = Alignment.Center
        ) {
            // The 110dp end padding pulls the title left of centre, and rotate(-12.06f) tilts it
            // counter-clockwise, so it sits over the left side of the large count.
            Box(modifier = Modifier.padding(end = 110.dp).align(Alignment.TopCenter)) {
                Text(
                    text = stringResource(R.string.master_test_title_name),
                    modifier = Modifier.rotate(-12.06f),
                    color = AppFonts.colors.textPrimary,
                    fontSize = dpToSp(16.dp),
                    fontWeight = FontWeight.Bold,
                    lineHeight = dpToSp(24.dp)
                )
            }

            // The count is drawn after the title, so it lies on top where they overlap. Its 6dp
            // top padding drops it below the title's top edge.
            Text(
                text = uiState.totalCountText,
                modifier = Modifier.padding(top = 6.dp).align(Alignment.TopCenter),
                color = AppFonts.colors.textPrimary,
                fontSize = dpToSp(48.dp),
                fontWeight = FontWeight.Bold,
                lineHeight = dpToSp(44.dp)
            )
        }

        Spacer(modifier = Modifier.height(8.dp))
        // The text is given font sizes of 14, 12 and 8 and at most three lines. The 48dp side
        // padding narrows it to 191dp of the 287dp column.
        AutoSizeText(
            text = uiState.correctCountText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 48.dp),
            color = AppFonts.colors.textPrimary,
            fontSizes = listOf(dpToSp(14.dp), dpToSp(12.dp), dpToSp(8.dp)),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = dpToSp(20.dp),
            maxLines = 3
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The image is fixed at 111dp wide and centred in the column, with a string resource as
        // its accessibility description.
        Image(
            painter = painterResource(uiState.evaluationImageResId),
            contentDescription = stringResource(R.string.summary_image_description),
            modifier = Modifier.width(111.dp),
            alignment = Alignment.Center
        )
    }
}
