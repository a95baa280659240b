/*
 * Renders a skill category as a rounded card: a header drawn from the category, then one row per
 * subcategory detail with its name, its description and a 40dp pie chart fed by that entry's
 * completion rate and rank. Two composables share this layout. ItemList puts a divider between
 * rows, while ItemListPlain draws no dividers and wraps its column in an extra row. Both take
 * their data only through parameters, keep no state of their own, and take every colour from
 * AppTheme.localTheme.
 */
package app.ui.pageinfo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.personalize3.SkillCategory
import app.personalize3.SkillReportsSubCategoryDetails
import app.reading.drawImageTextItem
import app.reading.drawPieChart
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material.Divider
import androidx.compose.material.Text
import link.prirovex.mikanandroid.compose.theme.AppTheme

/**
 * The defaults let it be called with no arguments; with the default empty list only the category
 * header is drawn, and no divider appears.
 */
@Composable
fun ItemList(
    modifier: Modifier = Modifier,
    category: SkillCategory = SkillCategory(),
    items: List<SkillReportsSubCategoryDetails> = listOf<SkillReportsSubCategoryDetails>()
){
    // The caller's modifier comes first in the chain, so its size and padding apply before
    // fillMaxWidth and the rounded surface background. The 12dp shape shapes only the painted
    // background; children are not clipped to it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                AppTheme.localTheme.surface,
                RoundedCornerShape(12.dp)
            ),
        contentAlignment = Alignment.TopStart
    ){
        Column {
            drawImageTextItem(itemData = category)
            // forEachIndexed supplies the index i that is checked below. For three items lastIndex
            // is 2, so dividers follow rows 0 and 1 only, and a single item gets none.
            items.forEachIndexed { i, item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the text column all the width left after the 16dp spacer
                    // and the 40dp chart, so long names wrap rather than pushing the chart out of
                    // the row.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                    ) {
                        Text(
                            text = item.subCategory.name,
                            color = AppTheme.localTheme.textPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 20.sp
                        )
                        Spacer(
                            modifier = Modifier.size(8.dp)
                        )
                        // The subcategory's description is the secondary text.
                        Text(
                            text = item.subCategory.description,
                            color = AppTheme.localTheme.textSecondary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 16.sp
                        )
                    }

                    Spacer(
                        modifier = Modifier.size(16.dp)
                    )

                    // The chart is drawn at 40dp with 16sp text: the rank's completion rate fills
                    // it, in the rank's colour.
                    drawPieChart(
                        Modifier,
                        40.dp,
                        16.sp,
                        ratio = item.currentRankCompletedRate,
                        grade = item.rank
                    )
                }

                // Separator between rows, none after the last one
                if(i != items.lastIndex) {
                    // fillMaxWidth comes before the start padding, so the line still reaches the
                    // right edge while its left end is inset 16dp, matching the 16dp inset of the
                    // row text above.
                    Divider(
                        modifier = Modifier.fillMaxWidth().padding(start = 16.dp),
                        thickness = 1.dp,
                        color = AppTheme.localTheme.divider
                    )
                }
            }
        }
    }
}

/**
 * Builds the same card as ItemList but draws no separators between rows; its defaults likewise
 * yield a header-only card.
 */
@Composable
fun ItemListPlain(
    modifier: Modifier = Modifier,
    category: SkillCategory = SkillCategory(),
    items: List<SkillReportsSubCategoryDetails> = listOf<SkillReportsSubCategoryDetails>()
){
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                AppTheme.localTheme.surface,
                RoundedCornerShape(12.dp)
            ),
        contentAlignment = Alignment.TopStart
    ){
        // The only child is one weighted Column, which takes the full card width, so this Row adds
        // vertical centering and nothing else.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
            ) {
                drawImageTextItem(itemData = category)

                // A plain forEach is enough here because no index is needed when there are no
                // dividers.
                items.forEach {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(
                            modifier = Modifier
                                .weight(1f)
                        ) {
                            Text(
                                text = it.subCategory.name,
                                color = AppTheme.localTheme.textPrimary,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 20.sp
                            )
                            Spacer(
                                modifier = Modifier.size(8.dp)
                            )
                            Text(
                                text = it.subCategory.description,
                                color = AppTheme.localTheme.textSecondary,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Normal,
                                lineHeight = 16.sp
                            )
                        }

                        Spacer(
                            modifier = Modifier.size(16.dp)
                        )

                        // This call uses the same 40dp size and 16sp text as ItemList, so charts
                        // match in both variants.
                        drawPieChart(
                            Modifier,
                            40.dp,
                            16.sp,
                            ratio = it.currentRankCompletedRate,
                            grade = it.rank
                        )
                    }
                }
            }
        }
    }
}
