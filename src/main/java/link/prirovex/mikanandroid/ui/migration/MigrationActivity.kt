/*
 * Hosts the migration flow and decides which screen it opens on. While the activity is started, it
 * collects the view model's UI state. When the state is IDEAL, it reads the migration status and
 * rebuilds the navigation graph. A migration that is waiting, enqueued or finished opens on the
 * end screen, and any other status opens on the start screen. Collection is cancelled in onStop
 * and launched again in the next onStart.
 */
package link.prirovex.mikanandroid.ui.migration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import databinding.ActivityMigrationBinding
import domain.MigrationStatus
import ext.exhaustive
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import link.prirovex.mikanandroid.MigrationState
import link.prirovex.mikanandroid.R

/**
 * 移行シーケンスを実現する ActivityView です。
 */
class MigrationActivity : MigrationBaseActivity() {

    private val viewModel: MigrationViewModel by viewModels()

    private var stateJob: Job? = null
    private lateinit var binding: ActivityMigrationBinding

    companion object {
        /**
         * NEW_TASK together with CLEAR_TASK clears the target task, so this activity becomes its
         * root and Back does not return to earlier screens.
         */
        fun createIntent(context: Context) = Intent(context, MigrationActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMigrationBinding.inflate(layoutInflater)

        setContentView(binding.root)
    }

    override fun onStart() {
        super.onStart()

        // The job is kept so that onStop can cancel it, and no navigation is done while the
        // activity is stopped.
        stateJob = lifecycleScope.launch {
            viewModel.uiState().collect { (state, uiData) ->
                when (state) {
                    MigrationState.BLANK, MigrationState.LOADING -> { /*何もしない*/ }
                    MigrationState.IDEAL -> {
                        // 移行処理中ならEndFragmentへ、そうでなければStartFragmentへ誘導
                        val navController =
                            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
                        val destinationId = when (uiData.status()) {
                            MigrationStatus.waiting, MigrationStatus.enqueued, MigrationStatus.finished -> R.id.migrationEndFragment
                            else -> R.id.migrationStartFragment
                        }
                        val navGraphId = R.navigation.navigation_migration
                        val navGraph = navController.navInflater.inflate(navGraphId)
                        // Assigning the graph navigates to this start destination, so each IDEAL
                        // emission resets the back stack. For example, status enqueued lands on
                        // migrationEndFragment with nothing behind it.
                        navGraph.setStartDestination(destinationId)
                        navController.graph = navGraph
                    }
                    MigrationState.PARTIAL -> { /*何もしない*/
                    }
                    MigrationState.ERROR -> { /*何もしない*/
                    }
                }.exhaustive
            }
        }.apply { start() }
    }

    override fun onStop() {
        stateJob?.cancel()
        stateJob = null
        super.onStop()
    }
}
