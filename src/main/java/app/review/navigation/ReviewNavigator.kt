package app.review.navigation

import androidx.navigation.NavController

/**
 * A class for navigating within the "review" section of the app.
 *
 * @property navController The NavController used to perform navigation actions.
 */
class ReviewNavigator(val navController: NavController) {

    /**
     * Navigates to the weekly review screen.
     */
    fun navigateToWeeklyReview() {
        // NavController.navigate throws for a route its graph does not hold, so this baseUrl must
        // match a route in navController's graph.
        navController.navigate(ReviewDestination.WeeklyReviewDestination.baseUrl)
    }

    /**
     * Navigates to the focus point analysis screen.
     */
    fun navigateToFocusPoint() {
        navController.navigate(ReviewDestination.FocusPointDestination.baseUrl)
    }

    /**
     * Navigates to the skill reports screen.
     */
    fun navigateToSkillReports() {
        navController.navigate(ReviewDestination.SkillReportsDestination.baseUrl)
    }
}
