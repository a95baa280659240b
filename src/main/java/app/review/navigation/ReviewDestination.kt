/*
 * Defines the four review-section destinations as singleton objects under one sealed interface, so
 * a when over ReviewDestination can cover every case. Each object keeps its route as a
 * compile-time constant and returns it from baseUrl, which ReviewNavigator passes to
 * NavController.navigate. Every object also overrides equals, hashCode and toString in the same
 * way.
 */
package app.review.navigation

import query.UrlWithParams

/**
 * A sealed interface representing destinations within the "review" section of the app.
 * Provides [UrlWithParams] functionality for navigation.
 */
sealed interface ReviewDestination : UrlWithParams {

    /**
     * Destination for the entry point of the review section.
     */
    object EntryDestination : ReviewDestination {
        /**
         * Being const, the string is inlined at compile time, and baseUrl returns exactly this
         * value.
         */
        const val route = "entry"

        /**
         * A getter with no backing field, so the object holds no state of its own.
         */
        override val baseUrl: String
            get() = route

        /**
         * Equality checks only the type, not identity, so any EntryDestination instance compares
         * equal to this one.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is EntryDestination) {
                return false
            }
            return true
        }

        /**
         * A fixed constant keeps hashCode consistent with equals: all instances that compare equal
         * hash the same.
         */
        override fun hashCode(): Int {
            return -810864709
        }

        override fun toString(): String {
            return "Entry"
        }
    }

    /**
     * Destination for the weekly review screen.
     */
    object WeeklyReviewDestination : ReviewDestination {
        const val route = "weekly_review"

        override val baseUrl: String
            get() = route

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is WeeklyReviewDestination) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            return -1089797168
        }

        /**
         * Prints the short name, e.g. WeeklyReview rather than the route weekly_review.
         */
        override fun toString(): String {
            return "WeeklyReview"
        }
    }

    /**
     * Destination for the focus point analysis screen.
     */
    object FocusPointDestination : ReviewDestination {
        const val route = "focus_point"

        override val baseUrl: String
            get() = route

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is FocusPointDestination) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            return -239118865
        }

        override fun toString(): String {
            return "FocusPoint"
        }
    }

    /**
     * Destination for the skill reports screen.
     */
    object SkillReportsDestination : ReviewDestination {
        const val route = "skill_reports"

        override val baseUrl: String
            get() = route

        /**
         * A new destination follows this same pattern, with its own route, type check in equals,
         * constant hash and name.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is SkillReportsDestination) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            return -1795434811
        }

        override fun toString(): String {
            return "SkillReports"
        }
    }
}
