/*
 * Enumerates eight kinds of achievement as singleton data objects under one sealed interface, so a
 * when over AchieveType must cover each case or fall back to else. Each object overrides toString
 * with a short fixed name in place of the data object default, which would be the object's own
 * name.
 */
package link.mikan.mikanandroid.ui.book_detail

sealed interface AchieveType {
    /**
     * Prints "None" rather than the default "NoneAchieveType", while every other object here drops
     * only its "Type" suffix.
     */
    data object NoneAchieveType : AchieveType {
        override fun toString(): String {
            return "None"
        }
    }

    data object ChapterAchieveType : AchieveType {
        override fun toString(): String {
            return "ChapterAchieve"
        }
    }

    data object YesterdayStudyType : AchieveType {
        override fun toString(): String {
            return "YesterdayStudy"
        }
    }

    data object BusinessCampaignType : AchieveType {
        override fun toString(): String {
            return "BusinessCampaign"
        }
    }

    data object BookAchieveType : AchieveType {
        override fun toString(): String {
            return "BookAchieve"
        }
    }

    data object DailyGoalAchieveType : AchieveType {
        override fun toString(): String {
            return "DailyGoalAchieve"
        }
    }

    data object PrirovexFreeTrialExpiredType : AchieveType {
        override fun toString(): String {
            return "PrirovexFreeTrialExpired"
        }
    }

    data object SyunkanHowToUseType : AchieveType {
        override fun toString(): String {
            return "SyunkanHowToUse"
        }
    }
}
