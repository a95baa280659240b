/*
 * Lists the app's navigation destinations as singletons whose route is simply their base URL, with
 * no parameters added.
 */
package app.navigation

import query.UrlWithParams

sealed interface Screen : UrlWithParams {
    val route: String get() = baseUrl

    data object Home : Screen {
        override val baseUrl: String = "home"
    }

    data object WeeklyMission : Screen {
        override val baseUrl: String = "weekly_mission"
    }

    data object SkillReports : Screen {
        override val baseUrl: String = "skill_reports"
    }
}
