/*
 * Supplies the activity's default ViewModel factory on demand, as the factory producer for a
 * ViewModelLazy.
 */
package link.prirovex.mikanandroid.ui.user_generated

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
