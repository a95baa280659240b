package link.prirovex.mikanandroid.ui.subscribe

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.internal.GeneratedComponentManager
import link.prirovex.mikanandroid.AppComponent
import link.prirovex.mikanandroid.ui.SubscribePrirovexProViewModel

/**
 * The base of the older subscribe screen (written from its use): its view model gets the
 * application, the screen's extras as saved state and the app's subscription repository.
 */
abstract class BaseSubscribeActivity : AppCompatActivity() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = object : AbstractSavedStateViewModelFactory(this, intent?.extras) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
                val app = (application as GeneratedComponentManager<*>).generatedComponent() as AppComponent
                return SubscribePrirovexProViewModel(application, handle, app.subscriptionManager) as T
            }
        }
}
