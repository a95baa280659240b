/*
 * Turns the loaded personalize home data into one state flow shared by the personalize screens.
 * loadAll raises the loading flag and asks the loader for the data. On success it maps the plan,
 * and maps the home through toHomeUiState before withComments adds the mascot's comments. On
 * failure it only lowers the flag. recordCheckIn stores today's date and clears the home's
 * check-in at once. The private toUiState mappers at the end copy each app.personalize2 model into
 * its app.personalize3 counterpart, field by field.
 */
package link.prirovex.mikanandroid.ui.personalize

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.personalize.CommentFactory
import app.personalize.PersonalizeOnboardingLoader
import app.personalize2.CheckIn
import app.personalize2.ImageMessage
import app.personalize2.MissionBase
import app.personalize2.PersonalizeHomeData
import app.personalize2.PersonalizeLastWeeklySummaryData
import app.personalize2.PersonalizeWeeklyMissionData
import app.personalize3.CheckInType
import app.personalize3.LastWeeklySummaryUiState
import app.personalize3.MissionSubCategoryDetails
import app.personalize3.PersonalizeHomeUiState
import app.personalize3.PersonalizeMissionCardUiState
import app.personalize3.SkillCategory
import app.personalize3.SkillCheckState
import app.personalize3.SkillReportsSubCategoryDetails
import app.personalize3.SkillSubcategory
import app.personalize3.StudyMenuItem
import app.personalize3.StudyMenuState
import app.personalize3.UserToeicPlanUiState
import java.time.LocalDate
import app.quiz.settings.PreferenceStore
import app.util.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import link.mikan.mikanandroid.data.model.AppPreferences
import personalize.PersonalizeMukeoMessage
import personalize.PersonalizeUiState
import skillreport.SkillReportCategory

/**
 * The personalize screens' state, shared by the host activity's personalize fragment and its
 * sheets (held by no file; written from its callers: PersonalizeFragment, the onboarding sheet
 * and PersonalizeDialogFragment): the user's TOEIC plan loaded through [PersonalizeOnboardingLoader], with the
 * mascot's comments of [commentFactory].
 */
class PersonalizeViewModel(
    private val loader: PersonalizeOnboardingLoader,
    private val preferenceStore: PreferenceStore,
    private val commentFactory: CommentFactory,
    private val context: Context,
) : ViewModel() {
    /**
     * Every update copies the whole PersonalizeUiState, so fields left out of a copy keep their
     * last values.
     */
    private val _uiState = MutableStateFlow(PersonalizeUiState())
    /**
     * Exposed read-only, and a new collector gets the current state at once.
     */
    val uiState: StateFlow<PersonalizeUiState> = _uiState

    /** Loads the home data; the plan state stays null while the user has no plan. */
    fun loadAll() {
        // The flag is raised before the launch, and both result branches lower it again.
        _uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // The loader's result is split by onSuccess and onFailure, so a failed load reaches
            // the failure branch as a value.
            loader.load()
                .onSuccess { data ->
                    val plan = data.userPlanData?.let { plan ->
                        UserToeicPlanUiState(
                            id = plan.id,
                            predictedToeicScore = plan.predictedToeicScore?.let {
                                // Reading, listening and total are copied as loaded, and a missing
                                // predicted score leaves the field null instead of zeros.
                                UserToeicPlanUiState.ToeicScore(it.readingScore, it.listeningScore, it.goalTotalScore)
                            },
                            goalToeicScore = plan.goalToeicScore?.let {
                                // The goal score is mapped the same way. The home's goalScore and
                                // plan card read the same loaded total separately.
                                UserToeicPlanUiState.ToeicScore(it.readingScore, it.listeningScore, it.goalTotalScore)
                            },
                            goalDate = plan.goalDate,
                        )
                    }
                    // The home is mapped first and then commented, because withComments reads the
                    // mapped state, such as skillCheck, the summary's rate and the report.
                    val home = data.toHomeUiState().withComments(data)
                    // The plan, the home and the flag change in one update, so collectors never
                    // see a new home paired with the old plan.
                    _uiState.update { it.copy(isLoading = false, userToeicPlanUiState = plan, homeUiState = home) }
                }
                .onFailure { error ->
                    Logger.d(error)
                    // Only the flag is lowered, so the previous plan and home stay on screen, and
                    // a first load keeps the defaults.
                    _uiState.update { it.copy(isLoading = false) }
                }
        }
    }

    /** Records the week's check-in: the date the home compares with the skill report's (PersonalizeHomeFetcher). */
    fun recordCheckIn(context: Context) {
        // This uses the parameter's context, not the constructor's. LocalDate.toString stores the
        // date in ISO-8601 year-month-day form.
        preferenceStore.setLastUpdatedDate(context, LocalDate.now().toString())
        // The check-in status drops to none without a reload, so HomeRoute's bubble dismiss stops
        // opening the check-in dialog.
        _uiState.update { it.copy(homeUiState = it.homeUiState.copy(weeklyCheckInStatus = CheckInType.NoneCheckIn)) }
    }

    /**
     * The mascot's comments: the home's bubble for the day (the user's nickname, the day's missions done, a
     * check-in due, the skill check's missions), last week's on its achievement rate, and the skill report's on
     * its first category, the weakest after the fetcher's sort.
     */
    private fun PersonalizeHomeUiState.withComments(data: PersonalizeHomeData) = copy(
        mukeoMessage = commentFactory.commentForDaily(
            nickname = AppPreferences.getInstance().getNickname(context),
            hasStudiedToday = isAllMissionCompleted,
            hasDiagnosisResult = data.weeklyCheckIn == CheckIn.SkillCheckIn,
            isWeeklyReviewAvailable = data.weeklyCheckIn == CheckIn.UsualCheckIn,
            isPremium = preferenceStore.isPremium(context),
            isShortSession = skillCheck.isCheckMode,
        ).toMukeoMessage(),
        lastWeeklySummaryUiState = lastWeeklySummaryUiState?.let {
            // commentForRate is given the summary's totalAchievementRate. Without a summary the
            // state stays null and gets no comment.
            it.copy(mukeoMessage = commentFactory.commentForRate(it.totalAchievementRate).toMukeoMessage())
        },
        skillReportsUiState = skillReportsUiState?.let { report ->
            val comment = commentFactory.commentForResult(data.skillReportData?.userEnglishSkillDetails?.firstOrNull()).toMukeoMessage()
            // Each SkillCheckState subtype has its own copy, so each branch copies its own type.
            // This keeps the subtype the mapping chose. commentForResult is given the first
            // category, or null when the report data or its list is missing.
            when (report) {
                is SkillCheckState.SkillCheck -> report.copy(mukeoMessage = comment)
                is SkillCheckState.Usual -> report.copy(mukeoMessage = comment)
            }
        },
    )

    /**
     * Only the message text and the reaction type carry over into the mascot message.
     */
    private fun ImageMessage.toMukeoMessage() = PersonalizeMukeoMessage(message, reactionType)

    /** The personalize plan is a paid feature: a reload on resume is for a paying user. */
    fun hasUserPermission(context: Context): Boolean = preferenceStore.isPremium(context)
}

/** The home's state from the loaded data: the day's missions, the week's missions, the check-in and the skill report. */
private fun PersonalizeHomeData.toHomeUiState() = PersonalizeHomeUiState(
    weeklyCheckInStatus = when (weeklyCheckIn) {
        // The three loaded check-in cases map one to one. This when is an expression without else,
        // so it must cover every CheckIn case.
        CheckIn.SkillCheckIn -> CheckInType.SkillCheckIn
        CheckIn.UsualCheckIn -> CheckInType.UsualCheckIn
        CheckIn.NoCheckIn -> CheckInType.NoneCheckIn
    },
    isSkillReportActive = skillReportData != null,
    goalScore = userPlanData?.goalToeicScore?.goalTotalScore ?: PersonalizeHomeUiState().goalScore,
    weeklyMissionUiState = StudyMenuState(
        items = weeklyMissionData?.missionDetails.orEmpty().map { detail ->
            val category = when (detail) {
                is PersonalizeWeeklyMissionData.MissionDetail.Usual -> detail.category
                is PersonalizeWeeklyMissionData.MissionDetail.SkillCheck -> detail.category
            }.toUiState()
            // Each week's mission becomes one menu item: its category plus, for each subcategory,
            // the points done and the total, such as 3 of 5.
            StudyMenuItem(category, detail.subCategoryDetails.map {
                MissionSubCategoryDetails(it.subCategory.toUiState(), it.currentPoint, it.totalPoint)
            })
        },
        period = weeklyMissionData?.dateRangeText.orEmpty(),
    ),
    missionCardUiState = dailyMissionData.orEmpty().map { mission ->
        when (mission) {
            is MissionBase.SkillCheck -> PersonalizeMissionCardUiState(mission.id, mission.skillCategory.toUiState(), null,
                mission.missionTitle, mission.currentPoint, mission.totalPoint)
            is MissionBase.Usual -> PersonalizeMissionCardUiState(mission.id, mission.skillCategory.toUiState(),
                mission.skillSubcategory.toUiState(), mission.missionTitle, mission.currentPoint, mission.totalPoint)
        }
    },
    skillReportsUiState = skillReportData?.let { report ->
        val score = SkillCheckState.PredictionScore(
            readingScore = report.predictedToeicScore.readingScore,
            listeningScore = report.predictedToeicScore.listeningScore,
            goalScore = userPlanData?.goalToeicScore?.goalTotalScore ?: 0,
            listeningCorrectPercentage = report.predictedToeicScore.listeningCorrectPercentage.map { it.toUiState() },
            readingCorrectPercentage = report.predictedToeicScore.readingCorrectPercentage.map { it.toUiState() },
        )
        // the report's categories, each with its subcategories' ranks, in the fetcher's order
        val categories = report.userEnglishSkillDetails.map { details ->
            SkillReportCategory(details.skillCategory.toUiState(), details.skillSubcategories.map {
                // Each subcategory keeps its rank and its completed rate toward that rank,
                // unchanged from the loaded data.
                SkillReportsSubCategoryDetails(it.skillSubcategory.toUiState(), it.rank, it.currentRankCompletedRate)
            })
        }
        // isSkillCheck alone picks the subtype. Both subtypes get the same score, categories and
        // lastUpdatedAt.
        if (report.isSkillCheck) SkillCheckState.SkillCheck(score, categories, lastUpdatedAt = report.lastUpdatedAt)
        else SkillCheckState.Usual(score, categories, lastUpdatedAt = report.lastUpdatedAt)
    },
    lastWeeklySummaryUiState = lastWeeklySummaryData?.let { summary ->
        LastWeeklySummaryUiState(summary.missionCompletedRate, summary.missionDetails.map { it.toUiState() })
    },
    planCardUiState = PersonalizeHomeUiState.PlanCardUiState(
        isUnlocked = userPlanData != null,
        goalScore = userPlanData?.goalToeicScore?.goalTotalScore ?: 0,
        goalDate = userPlanData?.goalDate.orEmpty(),
    ),
    skillCheck = PersonalizeHomeUiState.SkillCheck(isCheckMode = dailyMissionData.orEmpty().any { it is MissionBase.SkillCheck }),
)

/** Last week's category with its subcategories' progress (a skill check's has none). */
private fun PersonalizeLastWeeklySummaryData.CategoryProgress.toUiState() = when (this) {
    is PersonalizeLastWeeklySummaryData.CategoryProgress.Usual -> StudyMenuItem(category.toUiState(), subCategoryDetails.map {
        // Usual progress keeps each subcategory's points. The SkillCheck branch below builds its
        // item from the category alone.
        MissionSubCategoryDetails(it.subCategory.toUiState(), it.currentPoint, it.totalPoint)
    })
    is PersonalizeLastWeeklySummaryData.CategoryProgress.SkillCheck -> StudyMenuItem(category.toUiState())
}

/**
 * This is a field-for-field copy of the id, type and name.
 */
private fun app.personalize2.SkillCategory.toUiState() = SkillCategory(id = id, type = type, name = name)

/**
 * This copies the part, the actual percentage and the goal percentage in that order.
 */
private fun app.personalize2.ToeicProgress.PredictedToeicScore.ToeicCorrectPercentage.toUiState() =
    SkillCheckState.PredictionScore.ToeicCorrectPercentage(part, actualPercentage, goalPercentage)

/**
 * The parent category is mapped as well, so each subcategory carries its own category.
 */
private fun app.personalize2.SkillSubcategory.toUiState() =
    SkillSubcategory(id = id, name = name, description = description, skillCategory = parentSkillCategory.toUiState())
