/*
 * Joins the fragment-level Hilt component with its view-model factory entry point; declares no
 * members.
 */
package link.prirovex.mikanandroid;




public abstract class BaseFragment implements dagger.hilt.android.components.FragmentComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
