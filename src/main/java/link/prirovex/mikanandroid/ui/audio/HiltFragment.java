/*
 * Gives a plain androidx Fragment Dagger Hilt injection as an AudioPlayerFragment. Attaching
 * builds, once, a context wrapper tied to this fragment, and then injects through the
 * AudioPlayerFragmentInjector taken from the lazily created component. getContext(), the layout
 * inflater and the default ViewModel factory route through Hilt instead of the host. Both onAttach
 * overloads call initializeContext() before inject(), and the injected flag makes the second call
 * a no-op.
 */
package link.prirovex.mikanandroid.ui.audio;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltFragment
    extends Fragment
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile FragmentComponentManager generatedComponentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private ContextWrapper contextWrapper;

  private boolean isHiltContext;

  HiltFragment() {
    super();
  }

  /**
   * Lets a subclass pass a layout resource, which Fragment inflates as its view.
   */
  HiltFragment(int contentLayoutId) {
    super(contentLayoutId);
  }

  /**
   * The wrapper is built from the context present at first call; later calls leave both fields
   * untouched.
   */
  private void initializeContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), /*fragment=*/ this);
      isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    if (generatedComponentManager == null) {
      synchronized (componentLock) {
        if (generatedComponentManager == null) {
          generatedComponentManager = createComponentManager();
        }
      }
    }
    return generatedComponentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // Flag first, so both onAttach overloads together cause one injection per instance.
      injected = true;
      AudioPlayerFragmentInjector injector = ((AudioPlayerFragmentInjector) generatedComponent());
      // Works only when this instance is in fact an AudioPlayerFragment and the component
      // implements AudioPlayerFragmentInjector.
      injector.injectAudioPlayerFragment((AudioPlayerFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // While detached, return null unless the flag from initializeContext() is set.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    initializeContext();
    // Detached with the flag set: the wrapper was built together with the flag, so it is returned,
    // never null.
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands this fragment and the superclass factory to DefaultViewModelFactories and returns the
    // factory it builds.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The wrapper is never cleared, so moving this instance to another activity fails this check.
    ContextWrapper wrapper = contextWrapper;
    // An existing wrapper must belong to the activity being attached to.
    dagger.hilt.internal.Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    inject();
  }
}
