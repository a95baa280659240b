package link.prirovex.mikanandroid.ui.migration;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Hilt base of MigrationLoadingFragment (written from it: the page has no injected fields; its view model
 * comes from the app's factory through the fragment's component).
 */
public abstract class MigrationLoadingBaseFragment extends Fragment implements GeneratedComponentManager<Object> {
  private FragmentComponentManager componentManager;

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      componentManager = new FragmentComponentManager(this);
    }
    return componentManager.generatedComponent();
  }
}
