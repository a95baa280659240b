package app.reading

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.Grade

/** Ring placeholder for app/reading/PieChart.kt's drawPieChart (helper pmission builds it; the lead deletes this file at merge): draws nothing. */
@Composable
fun drawPieChart(
    modifier: Modifier = Modifier,
    size: Dp = 56.dp,
    fontSize: TextUnit = 24.sp,
    strokeWidth: Dp = 8.dp,
    ratio: Float = 0.0f,
    grade: Grade = Grade.UNKNOWN__
) {
}
