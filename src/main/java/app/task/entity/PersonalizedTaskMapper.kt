/*
 * Converts the API-side task data into the domain PersonalizedTaskEntity in one pass. Each weekly
 * summary and each daily task is matched on its API variant and rebuilt as the matching domain
 * variant. Nested progress, category and subcategory objects are copied field by field into new
 * domain objects, and the API category's type field becomes categoryType. map keeps the order of
 * both lists, and the start and end dates pass through unchanged.
 */
package app.task.entity

import app.mapper.GetPersonalizedTOEICTaskApiEntity
import app.mapper.TaskEntity

/**
 * Each when yields the mapped element, so it must cover every API variant, and a new API variant
 * needs a branch here. Skill-check summaries keep only progress, while usual summaries also
 * rebuild their category and each weekly task. The inner lambda's dto shadows the outer one, so
 * inside the weeklyTask mapping dto is the weekly task, not the summary. A subcategory's category
 * is copied from the subcategory's own category field, not from the summary's. For example, an API
 * usual summary with two weekly tasks becomes a UsualSummary whose weeklyTask list holds two
 * entries in the same order.
 */
fun TaskEntity.toPersonalizedTaskEntity(): PersonalizedTaskEntity =
    PersonalizedTaskEntity(
        weeklyTaskSummaries = this.weeklyTaskSummaries.map { dto ->
            when (dto) {
                is GetPersonalizedTOEICTaskApiEntity.TaskSummary.SkillCheck ->
                    PersonalizedTaskEntity.WeeklyTaskSummary.SkillCheckSummary(
                        progress = Progress(
                            dto.progress.completed,
                            dto.progress.total
                        )
                    )
                is GetPersonalizedTOEICTaskApiEntity.TaskSummary.Usual ->
                    PersonalizedTaskEntity.WeeklyTaskSummary.UsualSummary(
                        progress = Progress(dto.progress.completed, dto.progress.total),
                        englishSkillCategory = EnglishSkillCategoryEntity(
                            id = dto.englishSkillCategory.id,
                            name = dto.englishSkillCategory.name,
                            categoryType = dto.englishSkillCategory.type
                        ),
                        weeklyTask = dto.weeklyTask.map { dto ->
                            PersonalizedTaskEntity.WeeklyTask(
                                progress = Progress(
                                    dto.progress.completed,
                                    dto.progress.total
                                ),
                                englishSkillSubcategory = EnglishSkillSubcategoryEntity(
                                    id = dto.englishSkillSubcategory.id,
                                    name = dto.englishSkillSubcategory.name,
                                    description = dto.englishSkillSubcategory.description,
                                    englishSkillCategory = EnglishSkillCategoryEntity(
                                        id = dto.englishSkillSubcategory.englishSkillCategory.id,
                                        name = dto.englishSkillSubcategory.englishSkillCategory.name,
                                        categoryType = dto.englishSkillSubcategory.englishSkillCategory.type
                                    )
                                )
                            )
                        }
                    )
            }
        },
        dailyTasks = this.dailyTasks.map { dto ->
            when (dto) {
                is GetPersonalizedTOEICTaskApiEntity.DailyTask.SkillCheck ->
                    PersonalizedTaskEntity.DailyTask.SkillCheckTask(
                        id = dto.id,
                        progress = Progress(
                            dto.progress.completed,
                            dto.progress.total
                        ),
                        name = dto.name,
                        englishSkillCategory = EnglishSkillCategoryEntity(
                            id = dto.englishSkillCategory.id,
                            name = dto.englishSkillCategory.name,
                            categoryType = dto.englishSkillCategory.type
                        )
                    )
                is GetPersonalizedTOEICTaskApiEntity.DailyTask.Usual ->
                    PersonalizedTaskEntity.DailyTask.UsualTask(
                        id = dto.id,
                        progress = Progress(
                            dto.progress.completed,
                            dto.progress.total
                        ),
                        name = dto.name,
                        englishSkillSubcategory = EnglishSkillSubcategoryEntity(
                            id = dto.englishSkillSubcategory.id,
                            name = dto.englishSkillSubcategory.name,
                            description = dto.englishSkillSubcategory.description,
                            englishSkillCategory = EnglishSkillCategoryEntity(
                                id = dto.englishSkillSubcategory.englishSkillCategory.id,
                                name = dto.englishSkillSubcategory.englishSkillCategory.name,
                                categoryType = dto.englishSkillSubcategory.englishSkillCategory.type
                            )
                        )
                    )
            }
        },
        startDate = this.startDate,
        endDate = this.endDate
    )
