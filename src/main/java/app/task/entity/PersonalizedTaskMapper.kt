package app.task.entity

import app.mapper.TaskEntity

/**
 * Builds a fresh domain tree from the mapper-layer TaskEntity, keeping list order and one output
 * element per input element; empty lists map to empty lists.
 */
fun TaskEntity.toPersonalizedTaskEntity(): PersonalizedTaskEntity =
    PersonalizedTaskEntity(
        weeklyTaskSummaries = this.weeklyTaskSummaries.map { dto ->
            when (dto) {
                is TaskEntity.TaskSummary.SkillCheckSummary ->
                    PersonalizedTaskEntity.WeeklyTaskSummary.SkillCheckSummary(
                        progress = Progress(
                            dto.progress.first,
                            dto.progress.second
                        )
                    )
                is TaskEntity.TaskSummary.UsualSummary ->
                    PersonalizedTaskEntity.WeeklyTaskSummary.UsualSummary(
                        progress = Progress(dto.progress.first, dto.progress.second),
                        englishSkillCategory = EnglishSkillCategoryEntity(
                            id = dto.englishSkillCategory.id,
                            name = dto.englishSkillCategory.name,
                            categoryType = dto.englishSkillCategory.categoryType
                        ),
                        weeklyTask = dto.weeklyTask.map { dto ->
                            PersonalizedTaskEntity.WeeklyTask(
                                progress = Progress(
                                    dto.progress.first,
                                    dto.progress.second
                                ),
                                englishSkillSubcategory = EnglishSkillSubcategoryEntity(
                                    id = dto.englishSkillSubcategory.id,
                                    name = dto.englishSkillSubcategory.name,
                                    description = dto.englishSkillSubcategory.description,
                                    englishSkillCategory = EnglishSkillCategoryEntity(
                                        id = dto.englishSkillSubcategory.englishSkillCategory.id,
                                        name = dto.englishSkillSubcategory.englishSkillCategory.name,
                                        categoryType = dto.englishSkillSubcategory.englishSkillCategory.categoryType
                                    )
                                )
                            )
                        }
                    )
            }
        },
        dailyTasks = this.dailyTasks.map { dto ->
            when (dto) {
                is TaskEntity.DailyTask.SkillCheckDailyTask ->
                    PersonalizedTaskEntity.DailyTask.SkillCheckTask(
                        id = dto.id,
                        progress = Progress(
                            dto.progress.first,
                            dto.progress.second
                        ),
                        name = dto.name,
                        englishSkillCategory = EnglishSkillCategoryEntity(
                            id = dto.englishSkillCategory.id,
                            name = dto.englishSkillCategory.name,
                            categoryType = dto.englishSkillCategory.categoryType
                        )
                    )
                is TaskEntity.DailyTask.UsualDailyTask ->
                    PersonalizedTaskEntity.DailyTask.UsualTask(
                        id = dto.id,
                        progress = Progress(
                            dto.progress.first,
                            dto.progress.second
                        ),
                        name = dto.name,
                        englishSkillSubcategory = EnglishSkillSubcategoryEntity(
                            id = dto.englishSkillSubcategory.id,
                            name = dto.englishSkillSubcategory.name,
                            description = dto.englishSkillSubcategory.description,
                            englishSkillCategory = EnglishSkillCategoryEntity(
                                id = dto.englishSkillSubcategory.englishSkillCategory.id,
                                name = dto.englishSkillSubcategory.englishSkillCategory.name,
                                categoryType = dto.englishSkillSubcategory.englishSkillCategory.categoryType
                            )
                        )
                    )
            }
        },
        startDate = this.startDate,
        endDate = this.endDate
    )
