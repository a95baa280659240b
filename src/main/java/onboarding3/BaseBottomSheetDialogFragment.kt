package onboarding3

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The personalize sheets' base (held by no file; written from its subclass, the onboarding sheet):
 * its view models come from the host activity's factory, as the practice sheet asks for them.
 */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override val defaultViewModelCreationExtras: CreationExtras
        get() = requireActivity().defaultViewModelCreationExtras
}
