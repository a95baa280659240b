package app.task.entity

import app.mapper.LastWeekTaskEntity

/**
 * Copies the source entity field by field into the personalized entity; list order and length are
 * kept as given.
 */
fun LastWeekTaskEntity.toEntity(): GetPersonalizedLastWeekTOEICTaskEntity = GetPersonalizedLastWeekTOEICTaskEntity(
        weeklyTaskSummaries =
            weeklyTaskSummaries.map {
                // The when is exhaustive over the summary kinds, so adding a source subtype breaks
                // compilation here until it is mapped.
                when (it) {
                    is LastWeekTaskEntity.LastWeekTaskSummary.LastWeekSkillCheckSummary ->
                        GetPersonalizedLastWeekTOEICTaskEntity.WeeklyTaskSummary.SkillCheck(
                            progress =
                                Progress(
                                    score = it.progress.score,
                                    progressValue = it.progress.progressValue,
                                ),
                        )

                    is LastWeekTaskEntity.LastWeekTaskSummary.LastWeekUsualSummary ->
                        GetPersonalizedLastWeekTOEICTaskEntity.WeeklyTaskSummary.Usual(
                            progress =
                                Progress(
                                    score = it.progress.score,
                                    progressValue = it.progress.progressValue,
                                ),
                            englishSkillCategory =
                                EnglishSkillCategoryEntity(
                                    id = it.englishSkillCategory.id,
                                    name = it.englishSkillCategory.name,
                                    categoryType = it.englishSkillCategory.categoryType,
                                ),
                            weeklyTask =
                                it.weeklyTask.map { weeklyTask ->
                                    GetPersonalizedLastWeekTOEICTaskEntity.WeeklyTask(
                                        progress =
                                            Progress(
                                                score = weeklyTask.progress.score,
                                                progressValue = weeklyTask.progress.progressValue,
                                            ),
                                        englishSkillSubcategory =
                                            EnglishSkillSubcategoryEntity(
                                                id = weeklyTask.englishSkillSubcategory.id,
                                                englishSkillCategory =
                                                    EnglishSkillCategoryEntity(
                                                        id = weeklyTask.englishSkillSubcategory.englishSkillCategory.id,
                                                        name = weeklyTask.englishSkillSubcategory.englishSkillCategory.name,
                                                        categoryType = weeklyTask.englishSkillSubcategory.englishSkillCategory.categoryType,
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
                // Daily tasks are mapped by kind the same way; skill check tasks keep a category,
                // usual tasks keep a subcategory with its nested category rebuilt.
                when (it) {
                    is LastWeekTaskEntity.LastWeekDailyTask.LastWeekSkillCheckTask ->
                        GetPersonalizedLastWeekTOEICTaskEntity.DailyTask.SkillCheck(
                            id = it.id,
                            progress =
                                Progress(
                                    score = it.progress.score,
                                    progressValue = it.progress.progressValue,
                                ),
                            name = it.name,
                            englishSkillCategory =
                                EnglishSkillCategoryEntity(
                                    id = it.englishSkillCategory.id,
                                    name = it.englishSkillCategory.name,
                                    categoryType = it.englishSkillCategory.categoryType,
                                ),
                        )

                    is LastWeekTaskEntity.LastWeekDailyTask.LastWeekUsualTask ->
                        GetPersonalizedLastWeekTOEICTaskEntity.DailyTask.Usual(
                            id = it.id,
                            progress =
                                Progress(
                                    score = it.progress.score,
                                    progressValue = it.progress.progressValue,
                                ),
                            name = it.name,
                            englishSkillSubcategory =
                                EnglishSkillSubcategoryEntity(
                                    id = it.englishSkillSubcategory.id,
                                    englishSkillCategory =
                                        EnglishSkillCategoryEntity(
                                            id = it.englishSkillSubcategory.englishSkillCategory.id,
                                            name = it.englishSkillSubcategory.englishSkillCategory.name,
                                            categoryType = it.englishSkillSubcategory.englishSkillCategory.categoryType,
                                        ),
                                    name = it.englishSkillSubcategory.name,
                                    description = it.englishSkillSubcategory.description,
                                ),
                        )
                }
            },
        missionCompletedRate = missionCompletedRate,
    )
