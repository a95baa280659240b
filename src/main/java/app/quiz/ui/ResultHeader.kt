/*
 * Draws the top of the result page: a large centred message, a detail text that can shrink to fit,
 * and a result image, stacked in a centred column. All three come from
 * EvaluationResultHeaderUiState. Text colour and font come from AppTheme, and sizes are written in
 * dp and converted with dpToSp.
 */
package app.quiz.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.learning.result.EvaluationResultHeaderUiState
import app.ui.components.AutoSizeText
import app.ui.unit.dpToSp
import link.prirovex.mikanandroid.compose.theme.AppTheme
import res.StringIds

@Composable
fun ResultHeader(
    uiState: EvaluationResultHeaderUiState
) {
    Column(
            modifier = Modifier.padding(top = 56.dp),
            horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The message has no maxLines, so a long message wraps over as many lines as it needs at
        // the fixed size derived from 32 dp.
        Text(
                text = uiState.message,
                modifier = Modifier
                        .padding(horizontal = 32.dp)
                        .fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = TextStyle(
                        color = AppTheme.colors.text,
                        fontSize = dpToSp(32.dp),
                        fontWeight = FontWeight.W400,
                        fontFamily = AppTheme.fontFamily,
                        platformStyle = ReviewDefaults.platformTextStyle
                )
        )
        Spacer(Modifier.height(16.dp))
        // The detail gets three candidate sizes, 14, 12 and 8 dp converted to sp, largest first,
        // and a limit of three lines. The 20 dp line height stays the same whichever size is used.
        AutoSizeText(
                text = uiState.detail,
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 48.dp),
                color = AppTheme.colors.text,
                fontSizes = listOf(dpToSp(14.dp), dpToSp(12.dp), dpToSp(8.dp)),
                fontWeight = FontWeight.W200,
                textAlign = TextAlign.Center,
                lineHeight = dpToSp(20.dp),
                maxLines = 3
        )
        // This is the same 16 dp gap as the one above the detail, so the three parts stay evenly
        // spaced.
        Spacer(Modifier.height(16.dp))
        // The header's result image (high, middle or low band).
        Image(
                painter = painterResource(uiState.imageRes),
                contentDescription = stringResource(StringIds.resultImageDescription),
                modifier = Modifier.size(111.dp),
                alignment = Alignment.Center
        )
    }
}
