/*
 * Describes one week of missions and turns its yyyy-MM-dd date strings into display text: a
 * countdown to the end of endDate and an M/d date range. Each mission is either a Usual or a
 * SkillCheck detail. Each detail's points give a progress ratio and a status. The shared base
 * class reads the subclasses' overrides of the point fields.
 */
package app.personalize2

import app.model.SkillCategoryType
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * 週ごとのミッション情報
 */
data class PersonalizeWeeklyMissionData(
    val missionDetails: List<MissionDetail> = listOf(),
    // yyyy-MM-dd format
    val startDate: String = "",
    val endDate: String? = null,
) {
    /**
     * Falls back to "?日" when endDate is null, blank, unparsable or already past.
     */
    val remainingDaysText: String
        get() {
            if (endDate == null || endDate.isBlank()) {
                return "?日"
            }
            return try {
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                val localDate = LocalDate.parse(endDate, formatter)
                // Counts down to the last instant of endDate in the device's default zone, so the
                // whole end day still counts as remaining.
                val endDateTime = localDate.atTime(LocalTime.MAX).atZone(ZoneId.systemDefault())
                val now = ZonedDateTime.now()
                val duration = java.time.Duration.between(now, endDateTime)

                if (duration.isNegative) {
                    "?日"
                } else {
                    val totalMinutes = duration.toMinutes()
                    when {
                        // The largest unit that fits wins, and integer division truncates. For
                        // example, 3180 minutes left gives 3180 / 1440 = 2, shown as あと2日. 90
                        // minutes gives あと1時間, and under one minute gives あと0分.
                        totalMinutes >= 1440 -> {
                            val days = totalMinutes / 1440
                            "あと${days}日"
                        }

                        totalMinutes >= 60 -> {
                            val hours = totalMinutes / 60
                            "あと${hours}時間"
                        }

                        else -> {
                            "あと${totalMinutes}分"
                        }
                    }
                }
            } catch (e: Exception) {
                "?日"
            }
        }

    /**
     * Needs both dates. If either is missing or unparsable the result is "? - ?". Otherwise each
     * date is shown as month/day, with no year and no leading zeros.
     */
    val dateRangeText: String
        get() {
            if (startDate.isBlank() || endDate.isNullOrEmpty()) {
                return "? - ?"
            }
            return try {
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                val start = LocalDate.parse(startDate, formatter)
                val end = LocalDate.parse(endDate, formatter)

                val outputFormatter = DateTimeFormatter.ofPattern("M/d")
                val startStr = start.format(outputFormatter)
                val endStr = end.format(outputFormatter)
                "$startStr - $endStr"
            } catch (e: Exception) {
                "? - ?"
            }
        }

    sealed class MissionDetail(
        private val category: SkillCategory = SkillCategory(),
        open val currentPoint: Int = 0,
        open val totalPoint: Int = 0,
        open val subCategoryDetails: List<SubCategoryDetails> = emptyList(),
    ) {
        /**
         * Returns 0 when totalPoint is 0, which avoids dividing by zero. The ratio is not clamped,
         * so 12 of 10 points gives 1.2.
         */
        val progressRatio: Float
            get() = if (totalPoint == 0) 0F else currentPoint.toFloat() / totalPoint

        data class Usual(
            val category: SkillCategory = SkillCategory(),
            override val currentPoint: Int = 0,
            override val totalPoint: Int = 0,
            override val subCategoryDetails: List<SubCategoryDetails> = emptyList(),
        ) : MissionDetail(category, currentPoint, totalPoint, subCategoryDetails) {
            val status: ProgressStatus
                get() = if (currentPoint != 0 && totalPoint != 0) {
                    when {
                        currentPoint >= totalPoint -> ProgressStatus.COMPLETE
                        currentPoint > 0 -> ProgressStatus.IN_PROGRESS
                        else -> ProgressStatus.TODO
                    }
                } else {
                    ProgressStatus.TODO
                }
        }

        data class SkillCheck(
            val category: SkillCategory = SkillCategory(),
            override val currentPoint: Int = 0,
            override val totalPoint: Int = 0,
        ) : MissionDetail(category, currentPoint, totalPoint) {
            // Only mock exam categories can be worked on; all others stay locked
            val status: ProgressStatus
                get() = if (category.type == SkillCategoryType.MOCK_EXAM) {
                    when {
                        totalPoint == 0 -> ProgressStatus.TODO
                        currentPoint >= totalPoint -> ProgressStatus.COMPLETE
                        currentPoint > 0 -> ProgressStatus.IN_PROGRESS
                        else -> ProgressStatus.TODO
                    }
                } else {
                    ProgressStatus.LOCK
                }
        }
    }
}
