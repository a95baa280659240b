package app.dalsarex

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the study-record post dialog. Written from its caller: its view model comes from the
 * host activity's (Hilt) view-model factory, made for this dialog's own store.
 */
abstract class BaseDialogFragment : DialogFragment() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory
}
