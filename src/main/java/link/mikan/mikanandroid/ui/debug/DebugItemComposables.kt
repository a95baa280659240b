package link.mikan.mikanandroid.ui.debug

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import onboarding3.screen as personalizeOnboardingScreen

/**
 * Composables for the debug screen's navigation destinations
 */
object DebugItemComposables {
    /**
     * The NavBackStackEntry argument is ignored, so this destination shows the same screen
     * whatever route arguments it is given.
     */
    private val itemContent: @Composable (NavBackStackEntry) -> Unit = {
        personalizeOnboardingScreen()
    }
    
    /**
     * Get the composable for the destination content
     */
    fun getItemContent(): @Composable (NavBackStackEntry) -> Unit = itemContent
}
