/*
 * Base fragment that connects Hilt injection to the fragment lifecycle. Both onAttach overloads
 * build a context wrapper from the host context and then call inject(), whose flag limits
 * injectFragment to one run per instance. getContext hands out that wrapper instead of the plain
 * context. onGetLayoutInflater also clones the inflater around a wrapper, so views inflated here
 * resolve through the fragment's component. The component manager is built lazily under a lock and
 * supplies the generated component, and view models use Hilt's fragment factory around the default
 * one.
 */
package link.prirovex.mikanandroid.ui.for_school;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ForSchoolHiltFragment extends Fragment implements GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  /**
   * Read from Hilt's flag only once, when the wrapper is first created. It decides whether
   * getContext returns null while the fragment is detached.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile, so the double-checked lock in componentManager() never hands out a reference that is
   * only partly built.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  ForSchoolHiltFragment() {
  }

  ForSchoolHiltFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  // Returns null before attach unless the context fix is disabled.
  @Override
  public Context getContext() {
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // The wrapper is created once and reused on later attaches. That reuse is why
      // onAttach(Activity) checks that the activity has not changed.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a second attach callback does nothing.
      injected = true;
      ((ForSchoolBookListScreenInjector) generatedComponent()).injectFragment((ForSchoolBookListScreenFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    // When the framework calls both onAttach overloads, the injected flag makes the second
    // inject() call a no-op.
    inject();
  }

  @CallSuper
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapperContext = componentContext;
    // On the first attach the wrapper is null, so the check passes. A later attach to a different
    // activity fails the state check.
    Preconditions.checkState(wrapperContext == null || FragmentComponentManager.findActivity(wrapperContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @CallSuper
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone is tied to a component-aware wrapper, so views inflated for this fragment can
    // reach its injected component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
