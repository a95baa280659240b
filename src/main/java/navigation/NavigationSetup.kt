package navigation

import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Wires a bottom navigation bar to one navigation graph per top-level destination. The host
 * fragment in [navHostResId] is created once; selecting the n-th visible menu item loads the n-th
 * graph, started with the launch intent's extras.
 */
object NavigationSetup {
    fun setupWithNavGraphs(
        bottomNavigationView: BottomNavigationView,
        topLevelDestinations: List<Int>,
        parentFragmentManager: FragmentManager,
        navHostResId: Int,
        intent: Intent,
    ): NavHostFragment {
        val host = parentFragmentManager.findFragmentById(navHostResId) as? NavHostFragment
            ?: NavHostFragment().also {
                parentFragmentManager.beginTransaction()
                    .replace(navHostResId, it)
                    .setPrimaryNavigationFragment(it)
                    .commitNow()
            }
        bottomNavigationView.setOnItemSelectedListener { item ->
            val menu = bottomNavigationView.menu
            val visible = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }
            val graph = topLevelDestinations.getOrNull(visible.indexOf(item))
                ?: return@setOnItemSelectedListener false
            host.navController.setGraph(graph, intent.extras)
            true
        }
        return host
    }
}
