/*
 * Gives composables one Navigator held in state; remember has no keys, so it is built on first
 * composition only and a later, different NavController is not picked up.
 */
package app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavController

@Composable
fun rememberNavigator(
    navController: NavController
): MutableState<Navigator> {
    return remember {
        mutableStateOf(
            Navigator(
                navController = navController
            )
        )
    }
}
