/*
 * Connects RankingPagerFragment to Hilt injection. On attach it builds a context wrapper tied to
 * this fragment and calls inject(), which obtains the component from a lazily built
 * FragmentComponentManager. getContext and onGetLayoutInflater then hand out that wrapper so
 * lookups go through the fragment's component. Both onAttach overloads run the same steps, and the
 * injected flag stops a second pass from injecting again.
 */
package link.mikan.mikanandroid.ui.ranking;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_RankingPagerFragment extends Fragment implements GeneratedComponentManager<Object> {

  // Generated Component related variables and methods.
  private ContextWrapper contextWrapper;

  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  Hilt_RankingPagerFragment() {
    super();
  }

  private void initializeComponentContext() {
    // Built once; later calls keep the first wrapper and the fix flag read with it.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    // Guard needed because both onAttach overloads call inject(); the cast fails unless this is
    // really a RankingPagerFragment.
    if (!injected) {
      injected = true;
      ((RankingFragmentInjector) generatedComponent()).inject((RankingPagerFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Returns null once the base context is gone unless the fix is disabled; before the first
    // attach the flag is still false, so no wrapper is ever built around a null context.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    // AndroidX's onAttach(Context) calls onAttach(Activity) when a host activity exists, so that
    // overload usually does the work first and the two calls below become no-ops.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  // Make sure to use injected LayoutInflater instead of getting one from activity.
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning keeps the parent inflater's settings while swapping in a wrapper tied to this
    // fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Read before initializeComponentContext so the check sees the wrapper from an earlier attach:
    // a fresh fragment has none and passes, while one reattached to a different activity fails.
    ContextWrapper contextWrapper = this.contextWrapper;
    dagger.hilt.internal.Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
    );
    initializeComponentContext();
    inject();
  }
}
