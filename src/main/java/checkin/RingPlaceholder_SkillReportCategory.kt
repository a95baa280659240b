// Ring placeholder (helper pcheck): helper pskill gives skillreport/SkillReportCategory these members (title,
// items) at the same time; the lead deletes this file at merge.
package checkin

import app.personalize3.SkillCategory
import app.personalize3.SkillReportsSubCategoryDetails
import skillreport.SkillReportCategory

val SkillReportCategory.title: SkillCategory get() = TODO()
val SkillReportCategory.items: List<SkillReportsSubCategoryDetails> get() = TODO()
