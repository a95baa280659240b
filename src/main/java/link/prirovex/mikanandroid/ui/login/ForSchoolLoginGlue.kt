package link.prirovex.mikanandroid.ui.login

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/** The older school sign-in pages name the login screen and its view model in this package: they are the built ones. */
typealias LoginActivity = link.mikan.mikanandroid.ui.login.LoginActivity
typealias LoginViewModel = link.mikan.mikanandroid.ui.login.LoginViewModel

/** Base of the school sign-in page: its view models come from the login activity's Hilt factory. */
abstract class BaseForSchoolLoginFragment : Fragment() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory
}

/** Base of the class room page: its view model as the sign-in page's; the room list's adapter handed in on attach, as Hilt's injector does. */
abstract class BaseForSchoolClassRoomFragment : Fragment() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = requireActivity().defaultViewModelProviderFactory

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        (this as ForSchoolClassRoomFragment).classRoomAdapter = ClassRoomAdapter()
    }
}
