/*
 * Wraps a NavController and opens the skill report and weekly mission screens by navigating to
 * each screen's base URL.
 */
package app.navigation

import androidx.navigation.NavController

class Navigator(
    val navController: NavController
) {


    fun openSkillReports() {
        navController.navigate(Screen.SkillReports.baseUrl)
    }


    fun openWeeklyMission() {
        navController.navigate(Screen.WeeklyMission.baseUrl)
    }
}
