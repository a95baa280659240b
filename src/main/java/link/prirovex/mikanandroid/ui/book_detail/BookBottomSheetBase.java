/*
 * Base bottom sheet that joins a Hilt fragment component to the sheet's lifecycle. On attach,
 * initContext wraps the host context and injectFragment passes this sheet, cast to
 * CampaignDialogFragment, to the component through BookSheetInjector. The component comes from a
 * FragmentComponentManager that is created lazily under a lock. The wrapper is kept and served
 * from getContext, and onGetLayoutInflater adds its own wrapper so that inflated views resolve
 * through the component.
 */
package link.prirovex.mikanandroid.ui.book_detail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BookBottomSheetBase extends BottomSheetDialogFragment implements GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  /**
   * Records whether the host context, when wrapped, was of the kind FragmentGetContextFix.isFragmentGetContextFixDisabled accepts; getContext
   * uses it once the host context is gone.
   */
  private boolean contextIsHilt;

  /**
   * Volatile, paired with componentLock, so that a manager published by one thread is fully
   * visible to the others.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Set to true before injecting, so injection runs at most once per instance, even when both
   * onAttach overloads run or the first attempt throws.
   */
  private boolean injected = false;

  BookBottomSheetBase() {
  }

  // Wraps the host context once so lookups go through this fragment's component.
  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextIsHilt = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          // Checked again inside the lock so that racing first callers share one manager instead
          // of creating two.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectFragment() {
    if (!injected) {
      injected = true;
      ((BookSheetInjector) generatedComponent()).injectBookSheet(UnsafeCasts.<CampaignDialogFragment>unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // Returns null only when there is no host context and the wrapped one was not accepted by
    // FragmentGetContextFix.isFragmentGetContextFixDisabled; otherwise it returns the wrapper, even after detach.
    if (super.getContext() == null && !contextIsHilt) {
      return null;
    }
    // A null host with contextIsHilt true means a wrapper already exists, so initContext creates
    // one only when a host context is present.
    initContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the default factory to the Hilt factory so that view models can be supplied from the
    // component.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // The cloned inflater uses a context wrapper bound to this sheet rather than the plain base
    // context.
    return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }

  @Override
  public final Object generatedComponent() {
    // The cast in injectFragment works only if this component implements BookSheetInjector.
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = componentContext;
    // Throws IllegalStateException if the stored wrapper belongs to another activity than the one
    // passed in, so one instance cannot serve two activities.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectFragment();
  }
}
