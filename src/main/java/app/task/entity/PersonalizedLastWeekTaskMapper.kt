/*
 * Converts the last-week task API entity into GetPersonalizedLastWeekTOEICTaskEntity, field by
 * field. Both lists are mapped element by element, so order is kept and an empty input list gives
 * an empty output list. Each API variant maps to the domain variant of the same name. Every API
 * progress pair becomes a Progress, with completed as currentPoint and total as totalPoint, and
 * the API type field becomes categoryType. missionCompletedRate passes through unchanged.
 */
package app.task.entity

import app.mapper.GetPersonalizedLastWeekTOEICTaskApiEntity
import app.mapper.LastWeekTaskEntity

/**
 * The conversion does no validation or clamping, so a completed count above total, or any
 * missionCompletedRate, is carried over as it is. Nested categories are rebuilt for each item, so
 * two subcategories of the same category yield equal but separate EnglishSkillCategoryEntity
 * instances.
 */
fun LastWeekTaskEntity.toEntity(): GetPersonalizedLastWeekTOEICTaskEntity = GetPersonalizedLastWeekTOEICTaskEntity(
        weeklyTaskSummaries =
            weeklyTaskSummaries.map {
                // The when is an expression with no else branch, so its two cases must cover every
                // summary subtype, and a new API variant will not build until it gets a branch
                // here. For a Usual summary, the category and every weekly task are copied. Each
                // weekly task's subcategory embeds its own parent category, built from the
                // subcategory's nested fields rather than reusing the summary's category. Example:
                // a Usual summary with progress completed 2, total 4 and three weekly tasks
                // becomes WeeklyTaskSummary.Usual with Progress(2, 4) and a three-element
                // weeklyTask list in the same order.
                when (it) {
                    is GetPersonalizedLastWeekTOEICTaskApiEntity.LastWeekTaskSummary.SkillCheck ->
                        GetPersonalizedLastWeekTOEICTaskEntity.WeeklyTaskSummary.SkillCheck(
                            progress =
                                Progress(
                                    currentPoint = it.progress.completed,
                                    totalPoint = it.progress.total,
                                ),
                        )

                    is GetPersonalizedLastWeekTOEICTaskApiEntity.LastWeekTaskSummary.Usual ->
                        GetPersonalizedLastWeekTOEICTaskEntity.WeeklyTaskSummary.Usual(
                            progress =
                                Progress(
                                    currentPoint = it.progress.completed,
                                    totalPoint = it.progress.total,
                                ),
                            englishSkillCategory =
                                EnglishSkillCategoryEntity(
                                    id = it.englishSkillCategory.id,
                                    name = it.englishSkillCategory.name,
                                    categoryType = it.englishSkillCategory.type,
                                ),
                            weeklyTask =
                                it.weeklyTask.map { weeklyTask ->
                                    GetPersonalizedLastWeekTOEICTaskEntity.WeeklyTask(
                                        progress =
                                            Progress(
                                                currentPoint = weeklyTask.progress.completed,
                                                totalPoint = weeklyTask.progress.total,
                                            ),
                                        englishSkillSubcategory =
                                            EnglishSkillSubcategoryEntity(
                                                id = weeklyTask.englishSkillSubcategory.id,
                                                englishSkillCategory =
                                                    EnglishSkillCategoryEntity(
                                                        id = weeklyTask.englishSkillSubcategory.englishSkillCategory.id,
                                                        name = weeklyTask.englishSkillSubcategory.englishSkillCategory.name,
                                                        categoryType = weeklyTask.englishSkillSubcategory.englishSkillCategory.type,
                                                    ),
                                                name = weeklyTask.englishSkillSubcategory.name,
                                                description = weeklyTask.englishSkillSubcategory.description,
                                            ),
                                    )
                                },
                        )
                }
            },
        dailyTasks =
            dailyTasks.map {
                // Daily tasks use the same exhaustive split, with id and name copied directly. A
                // SkillCheck daily task keeps only a category, while a Usual one keeps a
                // subcategory whose parent category is built from the subcategory's own nested
                // fields. Example: a Usual task with progress completed 1, total 1 maps to
                // DailyTask.Usual with Progress(currentPoint = 1, totalPoint = 1).
                when (it) {
                    is GetPersonalizedLastWeekTOEICTaskApiEntity.LastWeekDailyTask.SkillCheck ->
                        GetPersonalizedLastWeekTOEICTaskEntity.DailyTask.SkillCheck(
                            id = it.id,
                            progress =
                                Progress(
                                    currentPoint = it.progress.completed,
                                    totalPoint = it.progress.total,
                                ),
                            name = it.name,
                            englishSkillCategory =
                                EnglishSkillCategoryEntity(
                                    id = it.englishSkillCategory.id,
                                    name = it.englishSkillCategory.name,
                                    categoryType = it.englishSkillCategory.type,
                                ),
                        )

                    is GetPersonalizedLastWeekTOEICTaskApiEntity.LastWeekDailyTask.Usual ->
                        GetPersonalizedLastWeekTOEICTaskEntity.DailyTask.Usual(
                            id = it.id,
                            progress =
                                Progress(
                                    currentPoint = it.progress.completed,
                                    totalPoint = it.progress.total,
                                ),
                            name = it.name,
                            englishSkillSubcategory =
                                EnglishSkillSubcategoryEntity(
                                    id = it.englishSkillSubcategory.id,
                                    englishSkillCategory =
                                        EnglishSkillCategoryEntity(
                                            id = it.englishSkillSubcategory.englishSkillCategory.id,
                                            name = it.englishSkillSubcategory.englishSkillCategory.name,
                                            categoryType = it.englishSkillSubcategory.englishSkillCategory.type,
                                        ),
                                    name = it.englishSkillSubcategory.name,
                                    description = it.englishSkillSubcategory.description,
                                ),
                        )
                }
            },
        missionCompletedRate = missionCompletedRate,
    )
