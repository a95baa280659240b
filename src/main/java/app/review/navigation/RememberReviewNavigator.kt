package app.review.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavController

/**
 * A composable function that remembers a state holding an instance of [ReviewNavigator].
 * The [ReviewNavigator] is used for managing navigation within the review section of the app.
 *
 * @param[navController] The [NavController] to be used by the [ReviewNavigator] for navigation.
 * @return A remembered state holding the [ReviewNavigator] instance.
 */
@Composable
fun rememberReviewNavigator(navController: NavController): MutableState<ReviewNavigator> {
    // remember has no key, so the first navController is kept even if a different one is passed on
    // a later recomposition.
    return remember { mutableStateOf(ReviewNavigator(navController)) }
}
