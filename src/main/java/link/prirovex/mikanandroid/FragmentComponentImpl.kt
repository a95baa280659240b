package link.prirovex.mikanandroid

import androidx.fragment.app.Fragment
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import link.mikan.mikanandroid.ui.book_list.HomeBookListFragment
import link.prirovex.mikanandroid.ui.book_list.HomeBookListFragmentInjector

/**
 * The fragment component (Hilt's FragmentC), one per fragment instance.
 *
 * To inject a new fragment: add its `XInjector` to BaseFragment's list and an
 * `override fun inject(fragment: X)` here, taking objects from [activityComponent] (and its
 * `app`) or [fragment].
 */
class FragmentComponentImpl(
    val activityComponent: ActivityComponentImpl,
    val fragment: Fragment,
) : BaseFragment(), HomeBookListFragmentInjector {

    val app: AppComponent get() = activityComponent.app

    // start2: the home book list has no injected fields (its view model is the activity's)
    override fun injectHomeBookListFragment(homeBookListFragment: HomeBookListFragment) = Unit

    // ---- Hilt entry points ----
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        activityComponent.hiltInternalFactoryFactory
}
