/*
 * Builds the data for the personalized TOEIC home screen from four repository calls: this week's
 * tasks, last week's tasks, the user's plan and the skill report. The load method maps each
 * response into presentation models, and a failed call only leaves its section null. Weekly
 * missions, daily missions and skill details are re-sorted by local comparators before assembly. A
 * preference store supplies the stored last-updated date, which decides the weekly check-in, and a
 * per-task flag that records whether a completed task was already seen.
 */
package app.personalize

import android.content.Context
import app.mapper.EnglishSkillCategory
import app.model.SkillCategoryType
import app.personalize2.CheckIn
import app.personalize2.MissionBase
import app.personalize2.PersonalizeHomeData
import app.personalize2.PersonalizeLastWeeklySummaryData
import app.personalize2.PersonalizeUserPlanData
import app.personalize2.PersonalizeWeeklyMissionData
import app.personalize2.PersonalizeWeeklyMissionData.MissionDetail
import app.personalize2.SkillCategory
import app.personalize2.SkillSubcategory
import app.personalize2.SubCategoryDetails
import app.personalize2.ToeicProgress
import app.personalize2.UserEnglishSkillDetails
import app.personalize2.UserEnglishSkillSubcategoryDetails
import app.quiz.settings.PreferenceStore
import app.task.entity.GetPersonalizedLastWeekTOEICTaskEntity
import app.task.entity.PersonalizedTaskEntity
import app.task.entity.GetUserTOEICSkillReportEntity
import repository.personalize.PersonalizeRepository
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * Implements PersonalizeOnboardingLoader through load and keeps no mutable state of its own, so
 * every call re-reads the repository and the preference store; context is passed only into
 * preference store calls.
 */
class PersonalizeHomeFetcher(
    private val personalizeRepository: PersonalizeRepository,
    private val userManagerPrefsRepository: PreferenceStore,
    private val context: Context
) : PersonalizeOnboardingLoader {

    // True when the stored last-updated date lies after [date]; without a stored date, true when [date] is set.
    private fun isUpdatedSince(date: String): Boolean {
        // The stored date is read only after hasLastUpdatedDate confirms it exists, so the parse
        // below never sees a missing value from the store.
        return if (userManagerPrefsRepository.hasLastUpdatedDate(context)) {
            val lastUpdatedDate = userManagerPrefsRepository.getLastUpdatedDate(context)
            try {
                // Both strings must be in yyyy-MM-dd form; any other form throws inside the try
                // and the method returns false, which means no check-in.
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                val lastUpdated = LocalDate.parse(lastUpdatedDate, formatter)
                val current = LocalDate.parse(date, formatter)
                // isAfter is strict: a stored date one day later than the report date gives true,
                // while the same day gives false.
                lastUpdated.isAfter(current)
            } catch (e: Exception) {
                false
            }
        } else {
            // With no stored date, any non-empty report date counts as updated, so the first
            // report seen triggers a check-in.
            date.isNotEmpty()
        }
    }

    /**
     * groupBy keeps keys in order of first appearance and items in their original order, so
     * categories X, Y, X give keys X then Y, with X's list holding the first and third items; keys
     * compare by EnglishSkillCategory equality.
     */
    fun List<GetUserTOEICSkillReportEntity.UserEnglishSkillSubcategory>.groupBySubject(): Map<EnglishSkillCategory, List<GetUserTOEICSkillReportEntity.UserEnglishSkillSubcategory>> {
        return groupBy { it.englishSkillApiEntity.englishSkillCategoryApiEntity }
    }

    fun List<MissionBase>.sortByRankMissionBase(): List<MissionBase> {
        // Rank 1 is completed but not yet seen, 2 is in progress, 3 is not started, and 4 is
        // completed and already seen or any other state.
        fun rank(task: MissionBase): Int = when {
            task.isComplete() -> if (!task.isAlreadyCompleteSeen) 1 else 4
            task.isInProgress() -> 2
            task.isNotStarted() -> 3
            else -> 4
        }

        // sortedWith is stable, so tasks with equal rank keep server order; in-progress,
        // complete-unseen, complete-seen, not-started becomes complete-unseen, in-progress,
        // not-started, complete-seen.
        return sortedWith(compareBy { rank(it) })
    }

    fun List<MissionDetail>.sortByProgressMissionDetail(): List<MissionDetail> {
        // In-progress missions first (ascending by ratio), then unstarted ones, completed ones last
        val sortedTasks: List<MissionDetail> = sortedWith { a, b ->
            when {
                // Completion is tested by exact equality with 1.0f, so a ratio just under 1 is
                // ranked among the in-progress missions.
                a.progressRatio == 1.0f && b.progressRatio != 1.0f -> 1
                b.progressRatio == 1.0f && a.progressRatio != 1.0f -> -1
                // Two unstarted missions compare equal and keep their incoming order, because the
                // sort is stable.
                a.progressRatio == 0.0f && b.progressRatio == 0.0f -> 0
                // The branches at and around the 0.1 threshold return the same sign, so any ratio
                // between 0 and 1 sorts ahead of 0 whatever its size; two such ratios fall to the
                // final ascending compare, e.g. 0.6 and 0.3 give 0.3 first.
                a.progressRatio > 0.1f && b.progressRatio == 0.0f -> -1
                a.progressRatio <= 0.1f && b.progressRatio == 0.0f -> -1
                b.progressRatio > 0.1f && a.progressRatio == 0.0f -> 1
                b.progressRatio <= 0.1f && a.progressRatio == 0.0f -> 1
                else -> a.progressRatio.compareTo(b.progressRatio)
            }
        }
        return sortedTasks
    }

    /**
     * The four calls run one after another, and getOrNull turns any failure into null without
     * keeping the error.
     */
    override suspend fun load(): Result<PersonalizeHomeData> {
        val weekTaskResponse = personalizeRepository.getPersonalizedToeicTask().getOrNull()
        val lastWeekTaskResponse = personalizeRepository.getPersonalizedLastWeekToeicTask().getOrNull()
        val userPlanResponse = personalizeRepository.getUserToeicPlan().getOrNull()
        val userSkillReport = personalizeRepository.getUserTOEICSkillReport().getOrNull()

        // This is null when the response or its summaries list is null; otherwise each summary
        // maps by its sealed subtype, and the when needs no else branch.
        val usualWeeklyTask = weekTaskResponse?.weeklyTaskSummaries?.map { summary ->
            when (summary) {
                is PersonalizedTaskEntity.WeeklyTaskSummary.UsualSummary -> {
                    MissionDetail.Usual(
                        category = SkillCategory(
                            id = summary.englishSkillCategory.id,
                            type = summary.englishSkillCategory.categoryType,
                            name = summary.englishSkillCategory.name
                        ),
                        currentPoint = summary.progress.currentPoint,
                        totalPoint = summary.progress.totalPoint,
                        subCategoryDetails = summary.weeklyTask.map { task ->
                            SubCategoryDetails(
                                subCategory = SkillSubcategory(
                                    id = task.englishSkillSubcategory.id,
                                    name = task.englishSkillSubcategory.name,
                                    description = task.englishSkillSubcategory.description,
                                    parentSkillCategory = SkillCategory(
                                        id = task.englishSkillSubcategory.englishSkillCategory.id,
                                        type = task.englishSkillSubcategory.englishSkillCategory.categoryType,
                                        name = task.englishSkillSubcategory.englishSkillCategory.name,
                                    )
                                ),
                                currentPoint = task.progress.currentPoint,
                                totalPoint = task.progress.totalPoint
                            )
                        }
                    )
                }

                is PersonalizedTaskEntity.WeeklyTaskSummary.SkillCheckSummary -> {
                    // A skill-check summary has no category id or subcategory details here; it
                    // gets the MOCK_EXAM type and a fixed display name instead.
                    MissionDetail.SkillCheck(
                        category = SkillCategory(
                            type = SkillCategoryType.MOCK_EXAM,
                            name = "初回診断"
                        ),
                        currentPoint = summary.progress.currentPoint,
                        totalPoint = summary.progress.totalPoint
                    )
                }
            }
        }
        // Sorting happens after mapping because progressRatio is read from the MissionDetail
        // models, not from the raw entities.
        val sortedUsualWeeklyTask = usualWeeklyTask?.let { tasks ->
            tasks.sortByProgressMissionDetail()
        }
        // Weekly mission data exists only when both the response and its summaries list are
        // present; startDate and endDate are copied unchanged.
        val weeklyMissionData = weekTaskResponse?.let { response ->
            sortedUsualWeeklyTask?.let {
                PersonalizeWeeklyMissionData(
                    missionDetails = it,
                    startDate = response.startDate,
                    endDate = response.endDate
                )
            }
        }

        // Each task makes one preference read of isAlreadyCompleteSeen keyed by task id, and that
        // flag later chooses rank 1 or rank 4 for completed tasks.
        val dailyTasks = weekTaskResponse?.dailyTasks?.map { task ->
            when (task) {
                is PersonalizedTaskEntity.DailyTask.UsualTask -> {
                    MissionBase.Usual(
                        id = task.id,
                        skillCategory = SkillCategory(
                            id = task.englishSkillSubcategory.englishSkillCategory.id,
                            type = task.englishSkillSubcategory.englishSkillCategory.categoryType,
                            name = task.englishSkillSubcategory.englishSkillCategory.name
                        ),
                        skillSubcategory = SkillSubcategory(
                            id = task.englishSkillSubcategory.id,
                            name = task.englishSkillSubcategory.name,
                            description = task.englishSkillSubcategory.description,
                            parentSkillCategory = SkillCategory(
                                id = task.englishSkillSubcategory.englishSkillCategory.id,
                                type = task.englishSkillSubcategory.englishSkillCategory.categoryType,
                                name = task.englishSkillSubcategory.englishSkillCategory.name,
                            )
                        ),
                        missionTitle = task.name,
                        currentPoint = task.progress.currentPoint,
                        totalPoint = task.progress.totalPoint,
                        isAlreadyCompleteSeen = userManagerPrefsRepository.isAlreadyCompleteSeen(
                            context,
                            task.id
                        )
                    )
                }

                is PersonalizedTaskEntity.DailyTask.SkillCheckTask -> {
                    // The skill-check task keeps the server category id but overrides the type and
                    // name, and it uses the category name as the mission title.
                    MissionBase.SkillCheck(
                        id = task.id,
                        skillCategory = SkillCategory(
                            id = task.englishSkillCategory.id,
                            type = SkillCategoryType.MOCK_EXAM,
                            name = "診断"
                        ),
                        currentPoint = task.progress.currentPoint,
                        totalPoint = task.progress.totalPoint,
                        missionTitle = task.englishSkillCategory.name,
                        isAlreadyCompleteSeen = userManagerPrefsRepository.isAlreadyCompleteSeen(
                            context,
                            task.id
                        )
                    )
                }
            }
        }
        val sortedDailyTasks = dailyTasks?.let { tasks ->
            tasks.sortByRankMissionBase()
        }

        // Orders categories by the rank ordinal of their first subcategory, highest first.
        // Subcategories are already sorted in descending order, so that is the category's top
        // rank. compareValues ranks null below any value, so a category with an empty subcategory
        // list sorts last.
        class SubjectRankComparatorA(
        ) : Comparator<UserEnglishSkillDetails> {
            override fun compare(a: UserEnglishSkillDetails, b: UserEnglishSkillDetails): Int {
                val rankA = a.skillSubcategories.firstOrNull()?.rank?.ordinal
                val rankB = b.skillSubcategories.firstOrNull()?.rank?.ordinal
                return compareValues(rankB, rankA)
            }
        }

        // Orders categories exactly as SubjectRankComparatorA does; the Usual report uses this one
        // and the SkillCheck report uses A.
        class SubjectRankComparatorB(
        ) : Comparator<UserEnglishSkillDetails> {
            override fun compare(a: UserEnglishSkillDetails, b: UserEnglishSkillDetails): Int {
                val rankA = a.skillSubcategories.firstOrNull()?.rank?.ordinal
                val rankB = b.skillSubcategories.firstOrNull()?.rank?.ordinal
                return compareValues(rankB, rankA)
            }
        }

        // Passing b before a reverses the natural order, so rank ordinals 0, 2, 1 come out as 2,
        // 1, 0.
        class StatusOrderComparatorA() :
            Comparator<UserEnglishSkillSubcategoryDetails> {
            override fun compare(
                a: UserEnglishSkillSubcategoryDetails,
                b: UserEnglishSkillSubcategoryDetails
            ): Int {
                val statusOrder = b.rank.ordinal
                val bstatusOrder = a.rank.ordinal
                return compareValues(statusOrder, bstatusOrder)
            }
        }

        // Gives the same descending rank-ordinal order as StatusOrderComparatorA, applied to the
        // subcategories of the Usual report.
        class StatusOrderComparatorB() :
            Comparator<UserEnglishSkillSubcategoryDetails> {
            override fun compare(
                a: UserEnglishSkillSubcategoryDetails,
                b: UserEnglishSkillSubcategoryDetails
            ): Int {
                val statusOder = b.rank.ordinal
                val bstatusOder = a.rank.ordinal
                return compareValues(statusOder, bstatusOder)
            }
        }

        // A null report, whether from a failed call or a missing field, and any other subtype all
        // fall to else and give null skill report data.
        val skillReportData = when (val report = userSkillReport?.toeicSkillReports) {
            is GetUserTOEICSkillReportEntity.SkillReport.Usual -> {
                val predictedToeicScore = ToeicProgress.PredictedToeicScore(
                    readingScore = report.predictedTOEICScoreEntity.readingScore,
                    listeningScore = report.predictedTOEICScoreEntity.listeningScore,
                    listeningCorrectPercentage = report.predictedTOEICScoreEntity.listeningCorrectPercentage.map {
                        ToeicProgress.PredictedToeicScore.ToeicCorrectPercentage(
                            part = it.part,
                            actualPercentage = it.actualPercentage,
                            goalPercentage = it.goalPercentage
                        )
                    },
                    readingCorrectPercentage = report.predictedTOEICScoreEntity.readingCorrectPercentage.map {
                        ToeicProgress.PredictedToeicScore.ToeicCorrectPercentage(
                            part = it.part,
                            actualPercentage = it.actualPercentage,
                            goalPercentage = it.goalPercentage
                        )
                    }
                )

                // Categories are taken from each subcategory's own nested category entity, so the
                // grouping follows the server's parent links.
                val grouped = report.userEnglishSkillSubcategories.groupBySubject()

                // Categories start in first-appearance order; the stable sort keeps that order
                // among categories whose top subcategory ranks are equal.
                val userSkillDetails = grouped.map { (category, subcategories) ->
                    UserEnglishSkillDetails(
                        skillCategory = SkillCategory(
                            id = category.id,
                            type = category.type,
                            name = category.name
                        ),
                        skillSubcategories = subcategories.map { subcategory ->
                            UserEnglishSkillSubcategoryDetails(
                                id = subcategory.id,
                                skillSubcategory = SkillSubcategory(
                                    id = subcategory.englishSkillApiEntity.id,
                                    name = subcategory.englishSkillApiEntity.name,
                                    description = subcategory.englishSkillApiEntity.description,
                                    parentSkillCategory = SkillCategory(
                                        id = subcategory.englishSkillApiEntity.englishSkillCategoryApiEntity.id,
                                        type = subcategory.englishSkillApiEntity.englishSkillCategoryApiEntity.type,
                                        name = subcategory.englishSkillApiEntity.englishSkillCategoryApiEntity.name
                                    )
                                ),
                                rank = subcategory.rank,
                                currentRankCompletedRate = subcategory.currentRankCompletedRate
                            )
                        }.sortedWith(StatusOrderComparatorB())
                    )
                }.sortedWith(SubjectRankComparatorB())

                // lastUpdatedAt is kept as the raw string because isUpdatedSince parses it later
                // for the check-in decision.
                ToeicProgress.Usual(
                    predictedToeicScore = predictedToeicScore,
                    userEnglishSkillDetails = userSkillDetails,
                    lastUpdatedAt = report.lastUpdatedAt
                )
            }

            is GetUserTOEICSkillReportEntity.SkillReport.SkillCheck -> {
                // Builds the same shape as the Usual branch; only the ToeicProgress subtype and
                // the comparator instances differ.
                val predictedToeicScore = ToeicProgress.PredictedToeicScore(
                    readingScore = report.predictedTOEICScoreEntity.readingScore,
                    listeningScore = report.predictedTOEICScoreEntity.listeningScore,
                    listeningCorrectPercentage = report.predictedTOEICScoreEntity.listeningCorrectPercentage.map {
                        ToeicProgress.PredictedToeicScore.ToeicCorrectPercentage(
                            part = it.part,
                            actualPercentage = it.actualPercentage,
                            goalPercentage = it.goalPercentage
                        )
                    },
                    readingCorrectPercentage = report.predictedTOEICScoreEntity.readingCorrectPercentage.map {
                        ToeicProgress.PredictedToeicScore.ToeicCorrectPercentage(
                            part = it.part,
                            actualPercentage = it.actualPercentage,
                            goalPercentage = it.goalPercentage
                        )
                    }
                )

                val grouped = report.userEnglishSkillSubcategories.groupBySubject()

                val userSkillDetails = grouped.map { (category, subcategories) ->
                    UserEnglishSkillDetails(
                        skillCategory = SkillCategory(
                            id = category.id,
                            type = category.type,
                            name = category.name
                        ),
                        skillSubcategories = subcategories.map { subcategory ->
                            UserEnglishSkillSubcategoryDetails(
                                id = subcategory.id,
                                skillSubcategory = SkillSubcategory(
                                    id = subcategory.englishSkillApiEntity.id,
                                    name = subcategory.englishSkillApiEntity.name,
                                    description = subcategory.englishSkillApiEntity.description,
                                    parentSkillCategory = SkillCategory(
                                        id = subcategory.englishSkillApiEntity.englishSkillCategoryApiEntity.id,
                                        type = subcategory.englishSkillApiEntity.englishSkillCategoryApiEntity.type,
                                        name = subcategory.englishSkillApiEntity.englishSkillCategoryApiEntity.name
                                    )
                                ),
                                rank = subcategory.rank,
                                currentRankCompletedRate = subcategory.currentRankCompletedRate
                            )
                        }.sortedWith(StatusOrderComparatorA())
                    )
                }.sortedWith(SubjectRankComparatorA())

                ToeicProgress.SkillCheck(
                    predictedToeicScore = predictedToeicScore,
                    userEnglishSkillDetails = userSkillDetails,
                    lastUpdatedAt = report.lastUpdatedAt
                )
            }

            else -> null
        }

        // Returns NoCheckIn unless a report exists and isUpdatedSince confirms that the stored
        // date is after the report's lastUpdatedAt.
        fun isOverLastUpdateDate(skillReport: ToeicProgress?): CheckIn {
            return if (skillReport != null) {
                if (isUpdatedSince(skillReport.lastUpdatedAt)) {
                    // isSkillCheck is tested first, so a report that claims both kinds gives
                    // SkillCheckIn; a report that claims neither gives NoCheckIn.
                    return if (skillReport.isSkillCheck) {
                        CheckIn.SkillCheckIn
                    } else if (skillReport.isUsual) {
                        CheckIn.UsualCheckIn
                    } else CheckIn.NoCheckIn
                } else CheckIn.NoCheckIn
            } else CheckIn.NoCheckIn
        }

        // This runs after skillReportData is built because it reads that report's lastUpdatedAt
        // and its kind.
        val weeklyCheckIn = isOverLastUpdateDate(skillReportData)

        // The plan section depends only on the plan call succeeding; the predicted score comes
        // from the skill report on its own, so a plan may carry a null prediction.
        val userPlan = userPlanResponse?.let { userPlan ->

            val predictedToeicScore =
                when (val report = userSkillReport?.toeicSkillReports) {
                    is GetUserTOEICSkillReportEntity.SkillReport -> {
                        // This matches every SkillReport subtype and keeps only the reading and
                        // listening scores, with no total.
                        PersonalizeUserPlanData.ToeicScore(
                            readingScore = report.predictedTOEICScoreEntity.readingScore,
                            listeningScore = report.predictedTOEICScoreEntity.listeningScore
                        )
                    }

                    else -> null
                }

            // The goal keeps all three plan values, including goalTotalScore, which the predicted
            // score above does not set.
            val goalToeicScore =
                PersonalizeUserPlanData.ToeicScore(
                    listeningScore = userPlan.toeicScore.listeningScore,
                    readingScore = userPlan.toeicScore.readingScore,
                    goalTotalScore = userPlan.toeicScore.goalTotalScore
                )

            PersonalizeUserPlanData(
                id = userPlan.id,
                predictedToeicScore = predictedToeicScore,
                goalToeicScore = goalToeicScore,
                goalDate = userPlan.examDate
            )
        }

        // Last week's summaries keep server order and are not sorted, unlike this week's missions.
        val lastWeeklySummaryData = lastWeekTaskResponse?.let { tasks ->
            val categoryProgresses = tasks.weeklyTaskSummaries.map { summary ->
                when (summary) {
                    is GetPersonalizedLastWeekTOEICTaskEntity.WeeklyTaskSummary.Usual -> {
                        PersonalizeLastWeeklySummaryData.CategoryProgress.Usual(
                            category = SkillCategory(
                                id = summary.englishSkillCategory.id,
                                name = summary.englishSkillCategory.name,
                                type = summary.englishSkillCategory.categoryType
                            ),
                            currentPoint = summary.progress.currentPoint,
                            totalPoint = summary.progress.totalPoint,
                            subCategoryDetails = summary.weeklyTask.map { subCategory ->
                                SubCategoryDetails(
                                    subCategory = SkillSubcategory(
                                        id = subCategory.englishSkillSubcategory.id,
                                        name = subCategory.englishSkillSubcategory.name,
                                        description = subCategory.englishSkillSubcategory.description,
                                        parentSkillCategory = SkillCategory(
                                            id = subCategory.englishSkillSubcategory.englishSkillCategory.id,
                                            name = subCategory.englishSkillSubcategory.englishSkillCategory.name,
                                            type = subCategory.englishSkillSubcategory.englishSkillCategory.categoryType,
                                        )
                                    ),
                                    currentPoint = subCategory.progress.currentPoint,
                                    totalPoint = subCategory.progress.totalPoint
                                )
                            }
                        )
                    }

                    is GetPersonalizedLastWeekTOEICTaskEntity.WeeklyTaskSummary.SkillCheck -> {
                        // Uses the same fixed MOCK_EXAM type and display name as this week's
                        // skill-check summary, so both weeks show that mission alike.
                        PersonalizeLastWeeklySummaryData.CategoryProgress.SkillCheck(
                            category = SkillCategory(
                                type = SkillCategoryType.MOCK_EXAM,
                                name = "初回診断"
                            ),
                            currentPoint = summary.progress.currentPoint,
                            totalPoint = summary.progress.totalPoint
                        )
                    }
                }
            }

            // missionCompletedRate is copied unchanged from the response, not computed from the
            // category progresses.
            PersonalizeLastWeeklySummaryData(
                missionDetails = categoryProgresses,
                missionCompletedRate = tasks.missionCompletedRate
            )
        }

        // Each section here may be null on its own, and weeklyCheckIn is always set, falling back
        // to NoCheckIn.
        val personalizeHomeData: PersonalizeHomeData = PersonalizeHomeData(
            weeklyCheckIn = weeklyCheckIn,
            skillReportData = skillReportData,
            userPlanData = userPlan,
            weeklyMissionData = weeklyMissionData,
            dailyMissionData = sortedDailyTasks,
            lastWeeklySummaryData = lastWeeklySummaryData
        )

        // No branch returns a failure: a failed repository call only empties its section of the
        // returned data.
        return Result.success(personalizeHomeData)

    }
}
