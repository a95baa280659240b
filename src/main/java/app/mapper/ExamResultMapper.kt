/*
 * Converts the GraphQL personalized TOEIC task response into a TaskEntity. The single extension
 * function walks the weekly summaries and the daily tasks, and for each item picks whichever
 * fragment the server filled, skill check or usual, then builds the matching variant. Items with
 * neither fragment become null and are removed by mapNotNull. Progress points, skill categories
 * and subcategories are copied field by field, with category types converted through
 * toJcSkillType. The result is null only when the query data carries no personalized task.
 */
package app.mapper

import app.graphql.GetPersonalizedToeicTaskQuery
import app.graphql.toJcSkillType

/**
 * Empty weekly or daily lists still give a non-null TaskEntity holding empty lists, because only a
 * missing personalizedTOEICTask leads to null.
 */
fun GetPersonalizedToeicTaskQuery.Data.toExamResult(): TaskEntity? {
    return personalizedTOEICTask?.let { personalizedTask ->
        TaskEntity(
            weeklyTaskSummaries = personalizedTask.weeklyTaskSummaries.mapNotNull { weeklySummary ->
                val skillCheckTaskSummary = weeklySummary.onPersonalizedWeeklyTOEICSkillCheckTaskSummary
                val usualTaskSummary = weeklySummary.onPersonalizedWeeklyTOEICUsualTaskSummary

                // The skill check fragment is tested first, so a summary carrying both fragments
                // becomes SkillCheck and its usual fields are ignored. A summary with neither
                // yields null and is dropped, so the output list can be shorter than the input
                // list.
                when {
                    skillCheckTaskSummary != null -> {
                        GetPersonalizedTOEICTaskApiEntity.TaskSummary.SkillCheck(
                            progress = skillCheckTaskSummary.progress.let {
                                // actualTotalPoint becomes completed and plannedTotalPoint becomes
                                // total, so 30 earned of 50 planned gives Progress(completed = 30,
                                // total = 50). No ratio is computed here.
                                Progress(
                                    completed = it.actualTotalPoint,
                                    total = it.plannedTotalPoint
                                )
                            }
                        )
                    }

                    // Usual summaries carry a category and a list of weekly tasks. The weekly
                    // tasks are mapped with plain map, so none of them are dropped and their order
                    // is kept.
                    usualTaskSummary != null -> {
                        GetPersonalizedTOEICTaskApiEntity.TaskSummary.Usual(
                            progress = usualTaskSummary.progress.let {
                                Progress(
                                    completed = it.actualTotalPoint,
                                    total = it.plannedTotalPoint
                                )
                            },
                            englishSkillCategory = usualTaskSummary.englishSkillCategory.let {
                                // id and name are copied unchanged, and only categoryType is
                                // converted, through toJcSkillType.
                                EnglishSkillCategory(
                                    id = it.id,
                                    name = it.name,
                                    type = it.categoryType.toJcSkillType()
                                )
                            },
                            weeklyTask = usualTaskSummary.weeklyTasks.map { weeklyTask ->
                                GetPersonalizedTOEICTaskApiEntity.WeeklyTask(
                                    progress = weeklyTask.progress.let {
                                        Progress(
                                            completed = it.actualTotalPoint,
                                            total = it.plannedTotalPoint
                                        )
                                    },
                                    englishSkillSubcategory = weeklyTask.englishSkillSubcategory.let {
                                        // The subcategory's parent category is built from the
                                        // subcategory's own nested category object, not taken from
                                        // the summary's category above, so the two are constructed
                                        // independently.
                                        EnglishSkillSubcategory(
                                            id = it.id,
                                            englishSkillCategory = EnglishSkillCategory(
                                                id = it.englishSkillCategory.id,
                                                name = it.englishSkillCategory.name,
                                                type = it.englishSkillCategory.categoryType.toJcSkillType()
                                            ),
                                            name = it.name,
                                            description = it.description,
                                        )
                                    }
                                )
                            }
                        )
                    }

                    else -> null
                }
            },
            dailyTasks = personalizedTask.dailyTasks.mapNotNull { dailyTask ->
                val skillCheckTask = dailyTask.onPersonalizedDailyTOEICSkillCheckTask
                val usualTask = dailyTask.onPersonalizedDailyTOEICUsualTask

                // The daily tasks follow the same rule as the weekly summaries: skill check wins
                // over usual, and a task with neither fragment is dropped.
                when {
                    skillCheckTask != null -> {
                        GetPersonalizedTOEICTaskApiEntity.DailyTask.SkillCheck(
                            id = skillCheckTask.id,
                            progress = skillCheckTask.progress.let {
                                Progress(
                                    completed = it.actualTotalPoint,
                                    total = it.plannedTotalPoint
                                )
                            },
                            name = skillCheckTask.name,
                            englishSkillCategory = skillCheckTask.englishSkillCategory.let {
                                EnglishSkillCategory(
                                    id = it.id,
                                    name = it.name,
                                    type = it.categoryType.toJcSkillType()
                                )
                            }
                        )
                    }

                    // A usual daily task points to a subcategory together with its parent
                    // category, while a skill check daily task points only to a category.
                    usualTask != null -> {
                        GetPersonalizedTOEICTaskApiEntity.DailyTask.Usual(
                            id = usualTask.id,
                            progress = usualTask.progress.let {
                                Progress(
                                    completed = it.actualTotalPoint,
                                    total = it.plannedTotalPoint
                                )
                            },
                            name = usualTask.name,
                            englishSkillSubcategory = usualTask.englishSkillSubcategory.let {
                                EnglishSkillSubcategory(
                                    id = it.id,
                                    englishSkillCategory = EnglishSkillCategory(
                                        id = it.englishSkillCategory.id,
                                        name = it.englishSkillCategory.name,
                                        type = it.englishSkillCategory.categoryType.toJcSkillType()
                                    ),
                                    name = it.name,
                                    description = it.description,
                                )
                            }
                        )
                    }

                    else -> null
                }
            },
            startDate = personalizedTask.startDate,
            endDate = personalizedTask.endDate
        )
    }
}
