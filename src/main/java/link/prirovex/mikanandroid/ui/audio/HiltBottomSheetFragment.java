/*
 * Adds Dagger Hilt injection to a bottom-sheet dialog fragment that is injected as an
 * AudioPlayerBottomSheet. The first call to initializeContext() wraps the host context with this
 * fragment. inject() then pulls a BottomSheetBaseInjector from the component that
 * componentManager() builds on demand. Callers of getContext(), inflated views and ViewModel
 * lookups all see the wrapped or Hilt-supplied versions instead of the host's own. The state is
 * built on the first attach and kept for the instance's life.
 */
package link.prirovex.mikanandroid.ui.audio;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltBottomSheetFragment
    extends BottomSheetDialogFragment
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile so the unsynchronized first read in componentManager() sees a fully built manager.
   */
  private volatile FragmentComponentManager generatedComponentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private ContextWrapper contextWrapper;

  private boolean isHiltContext;

  HiltBottomSheetFragment() {
    super();
  }

  private void initializeContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), /*fragment=*/ this);
      isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Double-checked locking on componentLock means concurrent callers share one
   * FragmentComponentManager.
   */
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

  /**
   * This is the hook componentManager() calls exactly once, so an override decides which manager
   * the whole fragment uses.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the injector runs, so an injection that throws is not attempted
      // again on a later attach.
      injected = true;
      BottomSheetBaseInjector injector = ((BottomSheetBaseInjector) generatedComponent());
      // The unchecked cast means the concrete subclass must be AudioPlayerBottomSheet for this
      // call to succeed.
      injector.injectBottomSheetBase((AudioPlayerBottomSheet) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // While detached, return null unless the flag from initializeContext() is set.
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    initializeContext();
    // While attached, this is the wrapper around the host context, not the raw host context.
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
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
    // Views inflated through this inflater get a context wrapping the inflater together with this
    // fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // If a wrapper exists from an earlier attach, it must lead to the same activity; otherwise
    // checkState throws.
    ContextWrapper wrapper = contextWrapper;
    // An existing wrapper must belong to the activity being attached to.
    dagger.hilt.internal.Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    inject();
  }
}
