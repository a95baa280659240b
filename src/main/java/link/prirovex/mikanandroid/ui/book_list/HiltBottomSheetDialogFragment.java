/*
 * Ties a lazily created context wrapper and component manager to the attach lifecycle. Either
 * onAttach overload wraps the host context once, then runs member injection once through the
 * generated component. getContext() and onGetLayoutInflater() hand out wrapped contexts, and the
 * default ViewModel factory is routed through Hilt's fragment factory.
 */
package link.prirovex.mikanandroid.ui.book_list;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class adding Hilt injection support to a {@link BottomSheetDialogFragment}.
 */
public abstract class HiltBottomSheetDialogFragment extends BottomSheetDialogFragment implements
    GeneratedComponentManagerHolder {
  /**
   * Set before the injector runs, so the second onAttach overload, or any later attach, skips
   * injection.
   */
  private boolean injected = false;
  /**
   * Marked volatile so the unlocked first null check in componentManager() sees a fully built
   * manager.
   */
  private volatile FragmentComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  
  /**
   * Created once and never cleared here, so it outlives later detaches.
   */
  private ContextWrapper contextWrapper;

  /**
   * When true, getContext() keeps returning the wrapper even after super.getContext() becomes
   * null.
   */
  private boolean isHiltContext;

  /**
   * Package-private, so only classes in this package can extend it.
   */
  HiltBottomSheetDialogFragment() {}

  @Override
  public Context getContext() {
    if (super.getContext() == null && !isHiltContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      isHiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking ensures at most one manager is created even if several threads race
    // here.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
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

  /** Must be called from onAttach */
  protected void injectIfNeeded() {
    if (!injected) {
      // Requires the component to implement FragmentInjectorEntryPoint and this object to be a
      // FavoriteBottomSheetFragment; otherwise the casts throw ClassCastException.
      injected = true;
      ((FragmentInjectorEntryPoint) generatedComponent()).injectFragment((FavoriteBottomSheetFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Clone the default LayoutInflater into the component's context wrapper.
    LayoutInflater defaultInflater = super.onGetLayoutInflater(savedInstanceState);
    // Wraps the inflater in a new wrapper on each call rather than reusing contextWrapper.
    return defaultInflater.cloneInContext(FragmentComponentManager.createContextWrapper(defaultInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Read before ensureContextWrapper(), so a first attach passes, while a later attach to a
    // different activity throws IllegalStateException.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectIfNeeded();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
