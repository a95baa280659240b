// Ring placeholder (helper pcheck): helper pskill builds this class at the same time; the lead deletes this file at merge.
package app.ui.pageinfo

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.personalize3.SkillCategory
import app.personalize3.SkillReportsSubCategoryDetails

@Composable
fun ItemList(modifier: Modifier = Modifier, category: SkillCategory = SkillCategory(), items: List<SkillReportsSubCategoryDetails> = listOf()) {}

@Composable
fun ItemListPlain(modifier: Modifier = Modifier, category: SkillCategory = SkillCategory(), items: List<SkillReportsSubCategoryDetails> = listOf()) {}
