package onboarding.ui

import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Hilt-style base of [ReviewDialogFragment] (the base Hilt gives an @AndroidEntryPoint fragment),
 * written from it: its view model comes from the host activity's (Hilt) view-model factory, made
 * for this sheet's own store.
 */
abstract class Hilt_ReviewDialogFragment : BottomSheetDialogFragment() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory
}
