/*
 * Supplies the activity's ViewModelStore on demand, so that a ViewModelLazy scopes its ViewModel
 * to that activity.
 */
package link.prirovex.mikanandroid.ui.user_generated

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
