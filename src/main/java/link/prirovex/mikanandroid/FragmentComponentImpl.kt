package link.prirovex.mikanandroid

import androidx.fragment.app.Fragment
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories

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
) : BaseFragment(), link.mikan.mikanandroid.ui.setting.SettingFragmentInjector {

    val app: AppComponent get() = activityComponent.app

    // settings: the settings list's study-time repository and REST service
    override fun inject(target: link.mikan.mikanandroid.ui.setting.SettingPreferencesFragment) {
        link.mikan.mikanandroid.ui.setting.SettingFragmentInjections.injectHelper(target, app.brabeBexRepository)
        link.mikan.mikanandroid.ui.setting.SettingFragmentInjections.injectService(
            target, link.prirovex.mikanandroid.data.datasource.remote.api.v1.PrirovexV1ServiceCreator.getService(app.application))
    }

    // ---- Hilt entry points ----
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        activityComponent.hiltInternalFactoryFactory
}
