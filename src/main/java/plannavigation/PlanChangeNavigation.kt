package plannavigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

/** Written from its caller (the plan change route): the two destinations of its NavHost. */
enum class PlanChangeDestination(val route: String) {
    Plan("plan_change_plan"),
    CouponInput("plan_change_coupon_input"),
}

/** Moves between the plan change destinations. */
class PlanChangeNavigator(private val navController: NavHostController) {
    fun navigateToCouponInput() = navController.navigate(PlanChangeDestination.CouponInput.route)
}

@Composable
fun rememberPlanChangeNavigator(navController: NavHostController): State<PlanChangeNavigator> =
    remember(navController) { mutableStateOf(PlanChangeNavigator(navController)) }
