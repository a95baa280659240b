/*
 * Two composables draw cards on the theme's card background, each with a category header from
 * drawImageTextItem above a block that holds a bold title, smaller secondary text and a progress
 * bar. ItemList repeats that block once per subcategory, with dividers between entries. LabeledRow
 * builds a single block from plain strings and integers. Colours come from AppFonts.localTheme.
 */
package app.ui.itemlist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import link.prirovex.mikanandroid.compose.theme.AppFonts
import app.personalize3.MissionSubCategoryDetails
import app.personalize3.SkillCategory
import app.reading.drawImageTextItem
import app.reading.PersonalizeMissionProgressBar

@Composable
fun ItemList(modifier: Modifier = Modifier, category: SkillCategory = SkillCategory(), subCategories: List<MissionSubCategoryDetails> = listOf()) {
    // The 12 dp corner shape only paints the background, so children are not clipped to the
    // rounded corners.
    Box(modifier.fillMaxWidth().background(AppFonts.localTheme.cardBackground, RoundedCornerShape(12.dp))) {
        Column {
            drawImageTextItem(itemData = category)
            // With an empty list only the category header is drawn; each entry gets its own column
            // padded 16 dp on every side.
            subCategories.forEachIndexed { index, skillSubCategoryData ->
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    Text(skillSubCategoryData.subCategory.name, color = AppFonts.localTheme.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold, lineHeight = 20.sp)
                    Spacer(Modifier.height(4.dp))
                    Text(skillSubCategoryData.subCategory.description, color = AppFonts.localTheme.textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Normal, lineHeight = 16.sp)
                    Spacer(Modifier.height(16.dp))
                    // Points pass straight through, so how a zero total is shown is left to
                    // PersonalizeMissionProgressBar.
                    PersonalizeMissionProgressBar(current = skillSubCategoryData.currentPoint, total = skillSubCategoryData.totalPoint)
                }

                // Separator between entries, none after the last one
                if (index != subCategories.lastIndex) {
                    // For three entries, dividers follow indices 0 and 1; the 16 dp start inset
                    // lines them up with the entry text, while they still reach the right edge.
                    Divider(Modifier.fillMaxWidth().padding(start = 16.dp), color = AppFonts.localTheme.divider, thickness = 1.dp)
                }
            }
        }
    }
}

@Composable
fun LabeledRow(modifier: Modifier = Modifier, category: SkillCategory = SkillCategory(), label: String = "", value: String = "", labelWidth: Int = 0, valueWidth: Int = 0) {
    Box(modifier.fillMaxWidth().background(AppFonts.localTheme.cardBackground, RoundedCornerShape(12.dp))) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // As the Row's only child, weight(1f) gives this column the full row width.
            Column(Modifier.weight(1f)) {
                drawImageTextItem(itemData = category)
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    Text(label, color = AppFonts.localTheme.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold, lineHeight = 20.sp)
                    Spacer(Modifier.height(4.dp))
                    Text(value, color = AppFonts.localTheme.textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Normal, lineHeight = 16.sp)
                    Spacer(Modifier.height(16.dp))
                    // current comes from valueWidth and total from labelWidth, both 0 unless the
                    // caller sets them.
                    PersonalizeMissionProgressBar(current = valueWidth, total = labelWidth)
                }
            }
        }
    }
}
