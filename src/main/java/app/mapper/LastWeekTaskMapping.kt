/*
 * Turns the GraphQL result for last week's personalized TOEIC tasks into the API entity. Weekly
 * summaries and daily tasks are each mapped by checking which GraphQL fragment an item carries,
 * skill check first and usual second, into the matching sealed subclass. Items that carry neither
 * fragment are dropped by mapNotNull, so the output lists can be shorter than the input. Category
 * types go through toJcSkillType, and missionCompletedRate is copied unchanged.
 */
package app.mapper

import app.graphql.GetPersonalizedLastWeekTOEICTaskQuery
import app.graphql.toJcSkillType

/**
 * Because the skill-check branch comes before the elvis operator, an item with both fragments set
 * becomes a SkillCheck and its usual data is ignored.
 */
fun GetPersonalizedLastWeekTOEICTaskQuery.Data.toLastWeekTaskEntity(): GetPersonalizedLastWeekTOEICTaskApiEntity {
    // Every Progress is built positionally with the actual total first and the planned total
    // second, so swapping them would silently swap both values.
    return GetPersonalizedLastWeekTOEICTaskApiEntity(
        weeklyTaskSummaries = personalizedLastWeekTOEICTask.task.weeklyTaskSummaries.mapNotNull { item ->
            item.onPersonalizedWeeklyTOEICSkillCheckTaskSummary?.run {
                // Only progress is carried over; the sealed SkillCheck summary has no category or
                // weekly tasks.
                GetPersonalizedLastWeekTOEICTaskApiEntity.LastWeekTaskSummary.SkillCheck(
                    progress = Progress(progress.actualTotalPoint, progress.plannedTotalPoint),
                )
            } ?: item.onPersonalizedWeeklyTOEICUsualTaskSummary?.run {
                // Reached only when the skill-check fragment is null; builds the category and one
                // WeeklyTask per weekly task in the same order, and an empty weeklyTasks gives an
                // empty list.
                GetPersonalizedLastWeekTOEICTaskApiEntity.LastWeekTaskSummary.Usual(
                    progress = Progress(progress.actualTotalPoint, progress.plannedTotalPoint),
                    englishSkillCategory = EnglishSkillCategory(
                        id = englishSkillCategory.id,
                        name = englishSkillCategory.name,
                        type = englishSkillCategory.categoryType.toJcSkillType()
                    ),
                    weeklyTask = weeklyTasks.map {
                        // The subcategory's parent category is mapped from its own nested data,
                        // not reused from the summary's category, so the two are never compared.
                        GetPersonalizedLastWeekTOEICTaskApiEntity.WeeklyTask(
                            progress = Progress(it.progress.actualTotalPoint, it.progress.plannedTotalPoint),
                            englishSkillSubcategory = EnglishSkillSubcategory(
                                id = it.englishSkillSubcategory.id,
                                name = it.englishSkillSubcategory.name,
                                description = it.englishSkillSubcategory.description,
                                englishSkillCategory = EnglishSkillCategory(
                                    id = it.englishSkillSubcategory.englishSkillCategory.id,
                                    name = it.englishSkillSubcategory.englishSkillCategory.name,
                                    type = it.englishSkillSubcategory.englishSkillCategory.categoryType.toJcSkillType()
                                )
                            )
                        )
                    },
                )
            }
        },
        dailyTasks = personalizedLastWeekTOEICTask.task.dailyTasks.mapNotNull { dailyTask ->
            dailyTask.onPersonalizedDailyTOEICSkillCheckTask?.run {
                // A daily skill check keeps a whole category, while a daily usual task keeps a
                // subcategory instead.
                GetPersonalizedLastWeekTOEICTaskApiEntity.LastWeekDailyTask.SkillCheck(
                    id = id,
                    progress = Progress(progress.actualTotalPoint, progress.plannedTotalPoint),
                    name = name,
                    englishSkillCategory = EnglishSkillCategory(
                        id = englishSkillCategory.id,
                        name = englishSkillCategory.name,
                        type = englishSkillCategory.categoryType.toJcSkillType()
                    )
                )
            } ?: dailyTask.onPersonalizedDailyTOEICUsualTask?.run {
                // Uses the same nested category mapping as the weekly tasks, so both paths convert
                // types the same way.
                GetPersonalizedLastWeekTOEICTaskApiEntity.LastWeekDailyTask.Usual(
                    id = id,
                    progress = Progress(progress.actualTotalPoint, progress.plannedTotalPoint),
                    name = name,
                    englishSkillSubcategory = EnglishSkillSubcategory(
                        id = englishSkillSubcategory.id,
                        name = englishSkillSubcategory.name,
                        description = englishSkillSubcategory.description,
                        englishSkillCategory = EnglishSkillCategory(
                            id = englishSkillSubcategory.englishSkillCategory.id,
                            name = englishSkillSubcategory.englishSkillCategory.name,
                            type = englishSkillSubcategory.englishSkillCategory.categoryType.toJcSkillType()
                        )
                    )
                )
            }
        },
        missionCompletedRate = personalizedLastWeekTOEICTask.missionCompletedRate
    )
}
